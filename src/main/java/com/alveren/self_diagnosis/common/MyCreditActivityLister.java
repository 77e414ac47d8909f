/*
 * Handles callbacks from the points-store page shown by CreditActivity: sharing, login,
 * coupon-code copy and local refresh. Login hands the page's WebView to PointStoreActivty and
 * starts Login_Activity with the page URL. Sharing goes through ShareSDK's one-key share panel,
 * with content tailored per platform. The static handler loads a URL that it receives in a
 * message. The context given at construction starts activities, reaches the clipboard and shows
 * the share panel.
 */
package com.alveren.self_diagnosis.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.point_store.CreditActivity;
import com.alveren.self_diagnosis.point_store.PointStoreActivty;

public class MyCreditActivityLister implements CreditActivity.CreditsListener {

    /**
     * Last URL received by Myhandler in a what-2 message.
     */
    public static String MYURL;
    private static WebView PonitnWebView;
    private Context context;
    public MyCreditActivityLister(Context context) {

        this.context=context;
    }

    @Override
    public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle,String shareSubtitle) {

        THLog.e("分享积分商城",shareUrl+"分享的地址 --- "+shareThumbnail+" --- 分享的缩略图"+shareTitle+" --- 分享的标题"+shareSubtitle+" --- 分享的副标题");

        showShare(context, shareUrl, shareThumbnail, shareTitle,shareSubtitle);

    }

    @Override
    public void onLoginClick(WebView webView, String currentUrl) {
        // The WebView is kept in PointStoreActivty's static field and outlives this call; the
        // extras "from" and "currentUrl" tell Login_Activity where the request came from and which
        // page it came from.
        PointStoreActivty.PonitnWebView=webView;
        Intent intent = new Intent(context, Login_Activity.class);
        intent.putExtra("from","pointStore");
        intent.putExtra("currentUrl", currentUrl);

        context.startActivity(intent);


    }

    @Override
    public void onCopyCode(WebView webView, final String code) {
        // The dialog uses the WebView's context, while the clipboard is reached through the stored
        // context. The code is copied only when the positive button is pressed; the negative
        // button just closes the dialog.
        new AlertDialog.Builder(webView.getContext()).setTitle("复制券码").setMessage("已复制，券码为：" + code)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager copy = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        copy.setText(code);
                    }

                }).setNegativeButton("否", null).show();

    }



    /**
     * Left empty, so credit updates from the page cause no action here.
     */
    @Override
    public void onLocalRefresh(WebView mWebView, String credits) {

    }

        /**
         * ShareSDK is initialized on every call before the panel is built. The title, link and
         * thumbnail set below are defaults, and the callback overrides them per platform when the
         * user picks one.
         */
        public static void showShare(Context context, final String shareUrl, final String shareThumbnail, final String shareTitle,String shareSubtitle) {

        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareTitle);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(shareUrl);
        // imageUrl分享网络图片的地址
        oks.setImageUrl(shareThumbnail);
        //Sites是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("瑞康医生");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);

        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Platforms are matched by name. Sina Weibo gets title and link joined as its
                // text, and both WeChat targets share a web page with the link, with Moments also
                // getting the title. QZone gets the title as its site name. Every platform, listed
                // or not, gets the thumbnail.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(shareTitle+shareUrl);
                } else if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(shareUrl);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setSite(shareTitle);
                    paramsToShare.setSiteUrl(shareUrl);
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setTitle(shareTitle);
                }
                paramsToShare.setImageUrl(shareThumbnail);
            }
        });

        // 启动分享GUI
        oks.show(context);
    }
    /**
     * The handler is built when the class is first initialized and uses that thread's Looper. A
     * what-2 message must carry a "url" string in its data Bundle; other codes are ignored.
     */
    public static Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 2:
                    MYURL=msg.getData().getString("url");
                    PonitnWebView.loadUrl(MYURL);

                    break;
                default:
                    break;
            }
        }
    };



}
