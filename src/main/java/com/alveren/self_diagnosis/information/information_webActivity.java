/*
 * Shows a news article or disease page in a WebView and lets the user share it or add it to their
 * collection. The page comes either from an external URL passed in the intent or from the server's
 * news/findOne/ path plus the article id. Each page start re-derives the id from the URL and asks
 * the server whether that item is already collected. Share and collect clicks set the flag fields
 * and then read the title or disease text from the page, through evaluateJavascript or, on systems
 * before KitKat, through the JScallBack bridge. That text drives a save-collection post or a
 * user-status check, and the status check opens the share panel on code 200. Results reach the UI
 * through a Handler, and onResume clears the click flags.
 */
package com.alveren.self_diagnosis.information;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.Advert_MainWebView_Activity;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.BaseUtils;
import com.alveren.self_diagnosis.common.SharePlatformActionListener;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GetVersionUtil;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class information_webActivity extends BaseActivity2 implements View.OnClickListener {
    private WebView web_details;

    private Button bt_share,bt_collect;
    private TextView back_iv;
    /**
     * URL of the page that is loading, set in onPageStarted. Most branches test whether it
     * contains "disease" to choose between disease and news handling. It stays empty until the
     * first page starts, so a click before then takes the news branch.
     */
    private String myUrl = "";
    private String general_name;
    /**
     * Starts as the intent extra, then is overwritten from each page URL. Example:
     * ".../news/findOne/57" gives "57".
     */
    private String infor_id;
    private Dialog dialog;
    private Handler mhandler;
    /**
     * Disease introduction text read from the page. It is used as share body text and is cut to 40
     * characters for SinaWeibo.
     */
    private String disease_description="";
    /**
     * External URL extra. When it is non-null, the collect button is hidden and going back from
     * the first page opens Main2Activity.
     */
    private String durl;

    private static final String TAG = "information_webActivity";
    /**
     * Reset to 0 once the save request is sent, so a later read of the page text does not save a
     * second time.
     */
    private int flag_collect;//1为收藏资讯，2为收藏疾病
    private int flag_shareOrCollect;//1为分享，2为收藏
    /**
     * A share or collect click sets this to "bt". getTill then changes it to "ms", so a second
     * bridge call in the same click is treated as the disease description. onResume clears it to
     * "".
     */
    private String flag="";
    private String from="";
    /**
     * Link that is shared, built in showShare from myUrl.
     */
    private String myUrl2="";

    /**
     * Reads the intent extras, builds the Handler and then sets up the views. initView needs durl
     * and from, so the extras must be read first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_web);


        infor_id = getIntent().getStringExtra("infor_id");
        general_name = getIntent().getStringExtra("infor_name");
        durl = getIntent().getStringExtra("zx_url");
        from = getIntent().getStringExtra("from");
        THLog.e(TAG,durl+" -durl--");
        // Created on the main thread, so handleMessage runs there even when
        // SaveInformation_Request sends from a worker thread. The same handler is passed to
        // SharePlatformActionListener.
        mhandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Message 9 is handled as a finished share: a success toast, then the
                    // gold-coin dialog.
                    case 9:
                        THToast.showText(information_webActivity.this,"分享成功");
                        CustomGoldAnimationDialog customGoldAnimationDialog =new CustomGoldAnimationDialog(information_webActivity.this);
                        customGoldAnimationDialog.show(information_webActivity.this,"恭喜获得3金币",false,true,null);
                        break;
                    // Message 0 carries the server's message string. The collect button is
                    // switched to the collected drawable and the text is shown as a toast.
                    case 0:
                        String data= (String) msg.obj;
                        bt_collect.setBackgroundResource(R.drawable.shouc2);
                        THToast.showText(information_webActivity.this,data);
                        break;
                }
            }
        };

        initView();
    }

    private void initView() {
        web_details = (WebView) findViewById(R.id.web_details);
        bt_share = (Button) findViewById(R.id.bt_share);
        back_iv = (TextView) findViewById(R.id.back_iv);
        bt_collect = (Button) findViewById(R.id.bt_collect);
        bt_collect.setOnClickListener(this);
        // Collect is hidden when the screen was opened from the collection list or with an
        // external URL.
        if ((from!=null&&"collect".equals(from))||durl!=null){
            bt_collect.setVisibility(View.GONE);
        }
        bt_share.setOnClickListener(this);
        back_iv.setOnClickListener(this);

        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        String ua=web_details.getSettings().getUserAgentString();
        // The page sees the default user agent with ";ruikangyisheng/" and the app version name
        // appended.
        web_details.getSettings().setUserAgentString(ua+";ruikangyisheng/"+GetVersionUtil.getVersionName(this));
        // The loading dialog is dismissed in onPageFinished.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        THLog.e(TAG,HttpRequest.getAbsoluteUrl("news/findOne/") + infor_id+"------"+general_name);

        // An external URL is also passed to Advert_MainWebView_Activity.myPost before it loads.
        // Otherwise the URL is built from the news/findOne/ path and the id.
        if (durl!=null&&durl.length()>0){
            Advert_MainWebView_Activity.myPost(this,durl);
            web_details.loadUrl(durl);
        }else {
            web_details.loadUrl(HttpRequest.getAbsoluteUrl("news/findOne/") + infor_id);
        }

        web_details.getSettings().setJavaScriptEnabled(true);
        // Registered as "JScallBack", the same name the javascript: URLs of the older-system
        // branches call.
        web_details.addJavascriptInterface(new JScallBack(),"JScallBack");
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                myUrl = url;
                // The "findOne" test runs before the "disease" test. A findOne page takes the id
                // after the last "/". A disease page takes the text after the last "=", so
                // "...disease?id=8" gives "8". A moreinfo page sets the id but does not check the
                // collection state.
                if (myUrl.contains("findOne")){
                    infor_id = myUrl.substring(myUrl.lastIndexOf("/") + 1);
                    checkCollect_Request(infor_id);//判读是否已收藏
                }else if (myUrl.contains("disease")){
                    infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
                    checkCollect_Request(infor_id);
                }else if (myUrl.contains("moreinfo")){
                    infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
                }
                THLog.e(TAG, myUrl + "---onPageStarted----" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A moreinfo link opens the list activity with the current infor_id instead of
                // loading. Any other link loads in this same WebView. Returning true in both cases
                // tells the WebView the app handled the link.
                if(url.contains("moreinfo")){
                    Intent intent=new Intent(information_webActivity.this, Information_fetchMore_ListActivity.class);
                    intent.putExtra("infor_id",infor_id);
                    startActivity(intent);
                    THLog.e(TAG,infor_id+"=======");
                }else{
                    view.loadUrl(url);
                }
                THLog.e(TAG, myUrl + "  ---shouldOverrideUrlLoading----  " + url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, including pages reached inside the WebView.
                dialog.dismiss();
                THLog.e(TAG, myUrl + "  ---onPageFinished----  " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Bridge object callable from page JavaScript. Its method runs on a WebView background thread,
     * not the UI thread, and it starts the save and status requests from there.
     */
    final class JScallBack {
        /**
         * Receives text from pages through javascript: URLs and routes it by the flag fields.
         */
        @JavascriptInterface
        public void getTill(String title){
            // Calls are ignored unless the current page URL starts with the HttpRequest.getUrl()
            // prefix.
            if (!myUrl.startsWith(HttpRequest.getUrl())){//只响应本站页面
                return;
            }
            if (title!=null&&title.contains("\\u")){
                title=  BaseUtils.convert(title);
            }
            // A "bt" flag means this call answers a click, so the text becomes the name. Trace a
            // disease share: the first call sets general_name and flag "ms" and makes no request.
            // The second call falls to the else branch, stores the description and starts the
            // status check.
            if (flag.equals("bt")){//监听点击收藏或分享按钮
                THLog.e(TAG, "======flag======" + flag);
                general_name = title;
                flag="ms";//首页或疾病已点击
                if (flag_collect==1) {//收藏资讯
                    infor_id = myUrl.substring(myUrl.lastIndexOf("/") + 1);
                    SaveInformation_Request(infor_id, general_name);//保存收藏信息
                    flag_collect=0;
                }else if (flag_collect==2){//收藏疾病
                    infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
                    SaveInformation_Request(infor_id, general_name);//保存收藏信息
                    flag_collect=0;
                }
                if(flag_shareOrCollect==1){//分享
                        if (!myUrl.contains("disease")){
                            // A news share starts the status check here. A disease share waits for
                            // the description call.
                            getUseState_Request();
                        }
                }
            }else {
                // Any call while the flag is not "bt" is taken as the disease description and
                // leads to the status check, which can open the share panel.
                disease_description = title;
                THLog.e(TAG, "======flag======" + flag);
                getUseState_Request();

            }
            THLog.e(TAG, title + "《====返回的till===JScallBack==标题====>>" + general_name);
        }
    }

    /**根据不同安卓版本获取资讯名称*/
    private void getInforName_JS(){
        // From KitKat on, the title arrives in the ValueCallback on the UI thread. Before KitKat,
        // the javascript: URL hands it to JScallBack.getTill instead, and the flag logic there
        // takes over.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            web_details.evaluateJavascript("JavaScript:document.title",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (value!=null&&value.contains("\\u")){
                                value=  BaseUtils.convert(value);
                            }
                            // evaluateJavascript returns a JSON value, so a string comes wrapped
                            // in quotes. "\"Flu care\"" becomes Flu care. Quotes inside the title
                            // are removed too.
                            general_name=value.replaceAll("\"","");
                            THLog.e(TAG,value +"---value onReceiveValu获取资讯名称e--- infor_name===" +general_name);
                            if (flag_collect==1) {//收藏资讯
                                SaveInformation_Request(infor_id, general_name);//保存收藏信息
                                flag_collect=0;
                            }
                            if (flag_shareOrCollect==1){ //分享
                                getUseState_Request();
                            }

                        }
                    });
        } else{
            web_details.loadUrl("javascript:JScallBack.getTill("+"document.title)");
        }
    }

    /**根据不同安卓版本获取疾病名称*/
    private void getDiseaseName_JS(final String name){
        // The name argument is used as a CSS class selector; it is called with "disease_name" and
        // "disease_description". The "disease_name" read sets general_name. Any other name sets
        // the description and starts the status check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            web_details.evaluateJavascript("JavaScript:document.querySelector('."+name+"').innerText",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (value!=null&&value.contains("\\u")){
                                value=  BaseUtils.convert(value);
                            }
                           if (name.equals("disease_name")) {
                               general_name = value.replaceAll("\"", "");
                           }else {
                               disease_description=value.replaceAll("\"","");
                               getUseState_Request();
                           }
                            // Checked after either read. A disease collect makes only the name
                            // read, so the save uses that name, and clearing flag_collect stops a
                            // repeat.
                            if (flag_collect==2) {//收藏疾病
                                SaveInformation_Request(infor_id, general_name);//保存收藏信息
                                flag_collect=0;
                            }
                            THLog.e(TAG,general_name+"---value getDiseaseName疾病_JS-infor_name===" +value);
                        }
                    });
        } else{
            web_details.loadUrl("javascript:JScallBack.getTill("+"document.querySelector('."+name+"').innerText)");
        }
    }

    /**收藏成功后自增H5收藏人数*/
    private void updataCollectWebJS(){
        // Increments the number shown in the page's .favorite-text element. innerHTML - 0 turns
        // text into a number, so "12" becomes 13. The result is only logged.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            web_details.evaluateJavascript("JavaScript:document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            THLog.e(TAG,general_name +"---updataCollectWebJSe===" +value);
                        }
                    });
        } else{
            web_details.loadUrl("javascript:JScallBack.getTill("+"document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;)");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Steps back through WebView history first. With no history, a screen opened by
                // external URL starts Main2Activity before it finishes.
                if(web_details.canGoBack()){
                    web_details.goBack();
                }else {
                    if (durl!=null){
                        Intent intent=new Intent(information_webActivity.this, Main2Activity.class);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case R.id.bt_share:
                // A disease share reads two page fields, the name and then the description. The
                // share starts from the description read.
                flag_shareOrCollect=1;
                if (!myUrl.contains("disease")) {//分享资讯
                    flag="bt";
                    getInforName_JS();
                }else {//分享疾病
                    flag="bt";
                    getDiseaseName_JS("disease_name");//获取疾病名称
                    getDiseaseName_JS("disease_description");//获取介绍内容
                }
                break;
            case R.id.bt_collect:
                // flag_collect is chosen by page kind: 1 for news, 2 for disease. Only the disease
                // name is read.
                flag_shareOrCollect=2;
                if (!myUrl.contains("disease")) {//收藏资讯
                    flag="bt";
                    flag_collect=1;
                    getInforName_JS();
                }else {//收藏疾病
                    flag="bt";
                    flag_collect=2;
                    getDiseaseName_JS("disease_name");
                }
                break;
            default:
                break;
        }
    }

    /**保存收藏*/
    private void SaveInformation_Request(String information_id, final String name) {
        // The type is chosen from the current myUrl, not from the caller: "4" for news, "2" for
        // disease. A 200 code raises the page counter. Any response that parses sends the message
        // to the handler as what 0.
        RequestParams params = new RequestParams();
        params.add("id", information_id);
        if (!myUrl.contains("disease")) {
            params.add("type", "4");//4代表资讯
        } else {
            params.add("type", "2");//2代表疾病
        }
        params.add("name", name);
        HttpResponseHandler h = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject meta = new JSONObject(responseString).getJSONObject("meta");
                    final String message = meta.getString("message");
                    int code=meta.getInt("code");
                    if (code==200){
                            updataCollectWebJS();//H5中收藏数自增1
                    }
                    // The message goes through mhandler, whose main-thread looper runs the button
                    // change and the toast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what =0;
                            msg.obj=message;
                            mhandler.sendMessage(msg);
                        }
                    }).start();

                } catch (Exception e) {
                    THToast.showText(information_webActivity.this, "保存出现异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject meta = new JSONObject(responseString).getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(information_webActivity.this, message);
                } catch (Exception e) {
                    THToast.showText(information_webActivity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }
        };
        HttpRequest.post("user/collection", params, this, h, true);
    }

    /**检查是否收藏*/

    // 收藏类型（news-新闻、disease-疾病）
    private void checkCollect_Request(String information_id) {
        // The type is sent as the text "news" or "disease", not the numeric codes the save request
        // uses. It runs from onPageStarted for findOne and disease pages.
        RequestParams params = new RequestParams();
        params.add("id", information_id);
        if (!myUrl.contains("disease")) {
            params.add("type", "news");
        } else {
            params.add("type", "disease");
        }
        HttpResponseHandler h = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject meta = new JSONObject(responseString).getJSONObject("meta");
                    String message = meta.getString("message");
                    // getString throws when "code" is absent, which sends the response to the
                    // catch and its toast.
                    meta.getString("code");
                    // The button state depends on the exact message: "已收藏" shows shouc2 and "未收藏"
                    // shows shouc. Any other message leaves the button as it is.
                    if ("已收藏".equals(message)){
                        bt_collect.setBackgroundResource(R.drawable.shouc2);

                    }else if ("未收藏".equals(message)){
                        bt_collect.setBackgroundResource(R.drawable.shouc);
                    }

                } catch (Exception e) {
                    THToast.showText(information_webActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject meta = new JSONObject(responseString).getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(information_webActivity.this, message);
                } catch (Exception e) {
                    THToast.showText(information_webActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("news/checkCollect", params, this, h, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also goes through WebView history before it leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_details.canGoBack()) {
            web_details.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**分享*/

    private void showShare() {
        StringBuilder sb=new StringBuilder(myUrl);//利用StringBuilder的insert()来添加字符串
        // Inserts "Share" before the last dot, so ".../detail.html" becomes
        // ".../detailShare.html".
        myUrl2 = sb.insert(myUrl.lastIndexOf("."), "Share").toString();
        THLog.e(TAG,myUrl2+"----");
        ShareSDK.initSDK(this);
        // For news pages the inserted form is replaced: ".../news/findOne/57" becomes
        // ".../news/findOne/57?type=share".
        if (!myUrl.contains("disease")){
            myUrl2=myUrl+"?type=share";
            THLog.e(TAG,"资讯分享---"+myUrl2);
        }
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //设置标题
        oks.setTitle(general_name);
        // 标题链接
        oks.setTitleUrl(myUrl2);
        // text是分享文本
        if (myUrl2.contains("disease")) {
            // Only disease links get body text, namely the description.
            oks.setText("疾病简介：" + disease_description);
        }
        // imagePath是图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.alveren.self_diagnosis/logo.png");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(myUrl2);
        // 自定义不同平台的信息
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Content is set per platform name. Unlisted platforms keep the defaults set
                // above.
                if (!myUrl2.contains("disease")) {
                    if ("SinaWeibo".equals(platform.getName())) {
                        // 修改新浪微博分享内容中的文字
                        paramsToShare.setText(general_name + "..." + myUrl2);
                    } else if ("Wechat".equals(platform.getName())) {
                        // WeChat targets share as a web page with the link. WechatMoments also
                        // sets the title.
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);
                    } else if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);
                        paramsToShare.setTitle(general_name);
                    }
                } else {
                    if ("SinaWeibo".equals(platform.getName())) {
                        // 修改新浪微博分享内容中的文字
                        if (disease_description.length() > 40) {
                            // SinaWeibo text is the name, the description and the link. A
                            // description of 55 characters is cut to its first 40, followed by
                            // "...".
                            paramsToShare.setText(general_name + " --疾病简介： " + disease_description.substring(0, 40) + "..." + myUrl2);
                        } else {
                            paramsToShare.setText(general_name + " --疾病简介： " + disease_description + "..." + myUrl2);
                        }
                    } else if ("Wechat".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);

                    } else if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(myUrl2);
                        paramsToShare.setTitle(general_name);
                    }
                }
            }
        });
        // The listener is given mhandler, so share results come back through the Handler built in
        // onCreate.
        SharePlatformActionListener sharePlatformActionListener = new SharePlatformActionListener(this, mhandler);
        oks.setCallback(sharePlatformActionListener);

        oks.show(this);
    }

    //检查用户的状态，可用时才分享
    private void getUseState_Request() {
        // Posts to user/status with no parameters. Only the string code "200" opens the share
        // panel; other codes do nothing. On failure the server message is shown.
        HttpResponseHandler h = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject meta = new JSONObject(responseString).getJSONObject("meta");
                    String code = meta.getString("code");
                    if ("200".equals(code)) {
                        showShare();
                    }
                } catch (Exception e) {
                    THToast.showText(information_webActivity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject meta = new JSONObject(responseString).getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(information_webActivity.this, message);

                } catch (Exception e) {
                    THToast.showText(information_webActivity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }
        };
        HttpRequest.post("user/status", null, this, h, true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears click state from before the activity was paused, such as while the share panel
        // was open, so later bridge calls are not taken as click results.
        flag="";
        flag_shareOrCollect=0;
        THLog.e(TAG,"---onResume--flag-"+flag+"=="+"flag_shareOrCollect="+flag_shareOrCollect);
    }

}
