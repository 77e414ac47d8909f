/*
 * Shows an invite page in a WebView and shares an invite link that carries the user's invite code.
 * Each onResume posts to user/basicInfo, and a reply with meta code 200 stores the code in
 * inviteCode and loads a page URL built from HttpRequest.getUrl() and that code. Tapping the
 * invite button calls showShare once inviteCode is set. showShare builds a OnekeyShare with
 * per-platform tweaks and hands mhandler to a SharePlatformActionListener. mhandler, created in
 * onCreate, answers message 9 with a success toast and a gold-reward dialog.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_BaseInfo_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.SharePlatformActionListener;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GetVersionUtil;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.THToast;

import org.json.JSONObject;

public class Personal_shareAPPcode_Activity extends BaseActivity implements View.OnClickListener {


    /**
     * Created in onCreate before any share can start, so the listener built in showShare always
     * receives a non-null handler.
     */
    private Handler mhandler;
    private WebView web_details;
    /**
     * Null until a basicInfo reply with code 200 arrives; it then holds the code used in both the
     * loaded page and the shared link.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_share_appcode_);
        setTitle(this, "邀请好友得金币");
        // 分享成功后的提示
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the value 9 is handled; every other message is ignored after the base
                // handler call.
                switch (msg.what) {
                    case 9:
                        THToast.showText(Personal_shareAPPcode_Activity.this, "分享成功");
                        CustomGoldAnimationDialog goldanimationdialog = new CustomGoldAnimationDialog(Personal_shareAPPcode_Activity.this);
                        goldanimationdialog.show(Personal_shareAPPcode_Activity.this,"恭喜获得3金币",false,true,null);
                        break;
                }
            }

        };
        // initView runs here, before onResume, so web_details is bound before the basicInfo reply
        // tries to load a URL into it.
        initView();
    }

    private void initView() {
        Button bt_invite = (Button) findViewById(R.id.bt_invite);
        bt_invite.setOnClickListener(this);
        web_details = (WebView) findViewById(R.id.web_details);
        WebSettings webSettings = web_details.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 缩放
        webSettings.setSupportZoom(true);
        // Appends an app tag and the version name from GetVersionUtil to the default user agent,
        // so every request from this WebView carries the app version.
        String ua = web_details.getSettings().getUserAgentString();
        web_details.getSettings().setUserAgentString(
                ua + ";ruikangyisheng/" + GetVersionUtil.getVersionName(this));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_invite://邀请好友
                // Without the code from user/basicInfo the link would carry none.
                if (inviteCode != null) {
                    showShare(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 个人中心请求
     */
    private void Personal_Center_Request() {
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            // Held on the anonymous handler; it only keeps the last invite URL that was loaded.
            private String myUrl;

            @Override
            public void handlerSuccess(String responseString) {
                // The raw reply is mapped to Personal_BaseInfo_JsonBean through GsonUtils, and
                // data and meta are read from it before the code check.
                Personal_BaseInfo_JsonBean personal_info = GsonUtils.jsonToBean(responseString, Personal_BaseInfo_JsonBean.class);
                Personal_BaseInfo_JsonBean.DataEntity dataEntity = personal_info.getData();
                Personal_BaseInfo_JsonBean.MetaEntity metaEntity = personal_info.getMeta();
                // Only a 200 code updates inviteCode and reloads the page. Any other code leaves
                // the previous value in place, which is null on the first visit.
                if (metaEntity.getCode() == 200) {
                    inviteCode = dataEntity.getInviteCode();
                    // For example, an invite code of ABC123 gives the base URL from
                    // HttpRequest.getUrl() followed by invite.html?inviteCode=ABC123.
                    myUrl = HttpRequest.getUrl()+"invite.html?inviteCode=" + inviteCode;
                    web_details.loadUrl(myUrl);
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    // Shows the server's meta.message, falling back to a fixed network-error toast
                    // when the body can't be parsed.
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject metaobject = jsonObject.getJSONObject("meta");
                    String message = metaobject.getString("message");
                    THToast.showText(Personal_shareAPPcode_Activity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    THToast.showText(Personal_shareAPPcode_Activity.this, "网络异常，获取不到数据");
                }
            }
        };
        HttpRequest.post("user/basicInfo", null, this, handlerHandler, false);
    }

    /**
     * 分享邀请链接
     *
     * @param context
     */
    public void showShare(Context context) {
        // inviteCode is filled only by the response in Personal_Center_Request; the button shares
        // nothing before that.
        String url = "http://www.app-site.example/touch.html?rk_code=" + inviteCode;
        // initSDK runs on every share, before the OnekeyShare is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用，否则可以不提供
        oks.setTitle( "使用好友的邀请码注册瑞康医生APP，您和好友均可获得金币哦");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("瑞康医生-自诊自查、疾病大全、用药助手、急救常识、健康资讯，24h呵护您和家人的健康！");
        // imagePath是图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory()
                .getPath() + "/Android/data/com.alveren.self_diagnosis/logo.png");
        // site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
        oks.setSite("瑞康医生");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
        oks.setSiteUrl(url);

        // Runs for the chosen platform just before sending and overrides the common fields set
        // above. Sina Weibo gets the link appended to its text. Both WeChat targets switch to a
        // webpage share that carries the link, and Moments also gets the invite title. QZone gets
        // the site name and link.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText("瑞康医生-自诊自查、疾病大全、用药助手、急救常识、健康资讯，24h呵护您和家人的健康！..." + url);
                } else if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setSite("瑞康医生");
                    paramsToShare.setSiteUrl(url);
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitle("使用好友的邀请码注册瑞康医生APP，您和好友均可获得金币哦");
                }
            }
        });

        // The listener is given mhandler, the handler that shows the success toast and dialog for
        // message 9.
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(Personal_shareAPPcode_Activity.this, mhandler);
        // 将回调处理侦听器传给OnekeyShare
        oks.setCallback(platformActionListener);
        // 启动分享GUI
        oks.show(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here instead of in onCreate refreshes the invite code and reloads the page
        // each time the screen comes back to the foreground.
        Personal_Center_Request();
    }
}
