// Stand-in for ShareSDK's OnekeyShare (the real SDK is not served): pick a platform in a dialog on a screen of its own, customize, log the share, report onComplete.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Collects the share fields in a map, then opens ShareActivity, whose dialog lists three fixed
 * platforms; a pick runs the customize callback and posts onComplete to the main thread. Nothing
 * is sent: the share is only logged, unlike ShareSDK's OnekeyShare, which shares through the
 * chosen platform and can also report onError or onCancel.
 */
public class OnekeyShare {
    private static final String[] NAMES = {Wechat.NAME, QQ.NAME, SinaWeibo.NAME};
    private static final String[] LABELS = {"微信", "QQ", "新浪微博"};

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    /** No client apps are handed over to here, so there is nothing to disable. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Opens the share screen on top of the task, whatever context it is handed. */
    public void show(Context context) {
        ShareActivity.pending = this;
        Intent intent = new Intent(context, ShareActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The platform sheet on the share screen, which closes with it. */
    void showOn(final Activity screen) {
        new AlertDialog.Builder(screen)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(ShareSDK.getPlatform(screen, NAMES[which]));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        screen.finish();
                    }
                })
                .show();
    }

    private void share(final Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams(params);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, sp);
        }
        Log.i("ShareSDK", "shared to " + platform.getName() + ": " + sp);
        final PlatformActionListener l = callback;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        }
    }
}
