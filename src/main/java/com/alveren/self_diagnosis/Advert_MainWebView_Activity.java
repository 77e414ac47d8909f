/*
 * Hosts an advert or promotion web page in a WebView and sends some of its links to native
 * screens. onCreate takes the page address from the url extra and sets up the WebView with
 * JavaScript, zoom and a user-agent suffix. It also shows a progress dialog, copies cookies from a
 * basic-info POST into the WebView cookie manager through myPost, and loads the page. Each
 * onResume re-fetches the user's basic info, whose meta code becomes requestCode, and the points
 * store address, stored in myUrl; the link interceptor reads both. A public static Handler reloads
 * the WebView saved in PonitnWebView with a URL sent in a message.
 */
package com.alveren.self_diagnosis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.bean.Personal_BaseInfo_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_GetGold_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_shareAPPcode_Activity;
import com.alveren.self_diagnosis.point_store.CreditActivity;
import com.alveren.self_diagnosis.untils.GetVersionUtil;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import java.util.Locale;

public class Advert_MainWebView_Activity extends BaseActivity {
    private WebView web_details;
    private String url;
    private Dialog dialog;
    /**
     * Meta code of the last user/basicInfo response. A value of 200 lets the interceptor open the
     * share or invitation screens; any other value, including the initial 0 before a response
     * arrives, sends the user to login instead.
     */
    private int requestCode;
    private Personal_BaseInfo_JsonBean.MetaEntity metaEntity;
    /**
     * Store address from user/fetchDuiba, set only when that response's meta code is 200; it stays
     * empty until then and is passed as the store's url extra.
     */
    private String myUrl = "";

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first initializes
     * this class. Only what 2 is handled: it reads a url string from the message's data bundle,
     * keeps it in MYURL and loads it into PonitnWebView.
     */
    public static Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    MYURL = msg.getData().getString("url");
                    PonitnWebView.loadUrl(MYURL);
                    THLog.e(TAG, "Advert_MainWebView_Activity.......   " + MYURL);
                    break;
            }
        }
    };
    public static String TAG = "Advert_MainWebView_Activity";
    private static String cookieValue;
    public static String MYURL;
    /**
     * Assigned in the store's login callback to the WebView that asked for login, so the handler
     * above reloads that same view.
     */
    public static WebView PonitnWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_web);
        // Used both as the target page for the cookie copy in myPost and as the first page loaded.
        url = getIntent().getStringExtra("url");

        THLog.e(TAG, url);
        setTitle(this, "瑞康医生");
        initView();

    }

    /**
     * 加载网页
     */
    private void initView() {
        web_details = (WebView) findViewById(R.id.web_details);
        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        String ua = web_details.getSettings().getUserAgentString();
        // Appends a semicolon, a fixed marker, a slash and the version name to the default user
        // agent, so every request from this WebView carries the app version.
        web_details.getSettings().setUserAgentString(ua + ";ruikangyisheng/" + GetVersionUtil.getVersionName(this));
        // Shown once here and dismissed in onPageFinished, so it only covers loading of the first
        // page; later loads do not show it again.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                THLog.e(TAG, url + "  shouldOverrideUrlLoading");
                //分享APP
                if (url.contains("web_yaoqing")) {
                    // requestCode holds whatever the last basic-info response set; before any
                    // response it is 0, which takes the login branch.
                    if (requestCode == 200) {
                        Intent intent = new Intent(Advert_MainWebView_Activity.this, Personal_shareAPPcode_Activity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Advert_MainWebView_Activity.this, Login_Activity.class);
                        startActivity(intent);
                    }
                }
                //输入邀请码
                else if (url.contains("web_shuruyaoqingma")) {
                    if (requestCode == 200) {
                        Intent intent = new Intent(Advert_MainWebView_Activity.this, Personal_GetGold_Activity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Advert_MainWebView_Activity.this, Login_Activity.class);
                        startActivity(intent);
                    }
                }
                //兑换积分商城
                else if (url.contains("web_duhuan")) {
                    // Opens the store with fixed navigation and title colours and the address in
                    // myUrl, which is still empty if the store fetch has not succeeded.
                    Intent intent = new Intent();
                    intent.setClass(Advert_MainWebView_Activity.this, CreditActivity.class);
                    intent.putExtra("navColor", "#00abda");
                    intent.putExtra("titleColor", "#ffffff");
                    intent.putExtra("url", myUrl);
                    startActivity(intent);
                    // The listener is a static field on CreditActivity assigned right after
                    // startActivity; each store link replaces the previous listener with one bound
                    // to this activity.
                    CreditActivity.creditsListener=new CreditActivity.CreditsListener() {
                        @Override
                        public void onShareClick(WebView mWebView, String url, String icon, String title, String content) {
                            THLog.e("分享积分商城", url+"分享的地址 --- "+icon+" --- 分享的缩略图"+title+" --- 分享的标题"+ content+" --- 分享的副标题");
                            showShare(Advert_MainWebView_Activity.this,url,icon,title, content);
                        }

                        @Override
                        public void onLoginClick(WebView mWebView, String url) {
                            // Keeps the store's WebView for Myhandler and gives the login screen a
                            // source marker and the current store URL.
                            PonitnWebView=mWebView;
                            Intent intent=new Intent(Advert_MainWebView_Activity.this, Login_Activity.class);
                            intent.putExtra("from","advert");
                            intent.putExtra("currentUrl",url);
                            startActivity(intent);
                        }

                        @Override
                        public void onCopyCode(WebView mWebView, final String code) {
                            // The code reaches the clipboard only in the positive button's
                            // handler; the negative button just closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mWebView.getContext());
                            builder.setTitle("复制券码").setMessage("已复制，券码为：" + code).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    copy.setText(code);
                                }
                            }).setNegativeButton("否", null).show();
                        }

                        @Override
                        public void onLocalRefresh(WebView mWebView, String sourceCredits) {

                        }
                    };
                } else {
                    // Ordinary links load into the same WebView, which builds the history that the
                    // back-key handling below relies on.
                    web_details.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                THLog.e(TAG, url + "   onPageStarted--");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page; after the first, dismissing an already-closed
                // dialog does nothing.
                dialog.dismiss();
                THLog.e(TAG, url + "  onPageFinished");
            }
        });
        //积分商城请求解决cookie问题
        myPost(this, url);
        // myPost is asynchronous and nothing waits for it, so this load does not wait for the
        // cookie copy to finish.
        web_details.loadUrl(url);

    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press goes back in page history, and only when history
        // exists. Any other back press finishes the activity; every key not handled here is also
        // passed to super.
        if (web_details.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            web_details.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //    ----------------------------------Personal_Center_Request().JSON------(个人中心请求)-----------------------------
    private void Pesonal_Center_Request() {
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String response) {
                // Gson maps the body into the bean, and its meta code becomes requestCode for the
                // link interceptor.
                Personal_BaseInfo_JsonBean personal_info = GsonUtils.jsonToBean(response, Personal_BaseInfo_JsonBean.class);
                metaEntity = personal_info.getMeta();
                // Overwritten on every onResume, so coming back from the login screen refreshes
                // the value the interceptor checks.
                requestCode = metaEntity.getCode();
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    // A failure body is expected to hold meta.message; if it lacks that JSON
                    // shape, the exception path shows a generic network error toast instead.
                    JSONObject object = new JSONObject(responseString);
                    JSONObject meta = object.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Advert_MainWebView_Activity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    THToast.showText(Advert_MainWebView_Activity.this, "网络异常，获取不到数据");

                }
            }


        };
        HttpRequest.post("user/basicInfo", null, this, handerHandler, false);

    }

    /**
     * 获取不同金币兑换商店的H5页面URL
     */
    private void getGoldStore_Request() {
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject meta = object.getJSONObject("meta");
                    // data is read before the code check, so a body without data throws and shows
                    // the retry toast even when the code is 200.
                    String url = object.getString("data");
                    String code = meta.getString("code");
                    // The comparison uses a string; org.json getString turns a numeric 200 into
                    // text, so it matches too.
                    if ("200".equals(code)) {
                        myUrl = url;
                    }
                } catch (Exception e) {
                    THToast.showText(Advert_MainWebView_Activity.this, "获取不到金币商城数据，请重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject meta = object.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Advert_MainWebView_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Advert_MainWebView_Activity.this, "获取不到金币商城数据，请重试");
                    e.printStackTrace();
                }
            }
        };
        //免签交换模式返回地址
        HttpRequest.post("user/fetchDuiba", null, this, handlerHandler, true);
    }

    /**
     * 分享的九宫格弹窗
     */
    public static void showShare(Context mContext, final String url, final String icon, String title, final String content) {
        // Static so that the store's share callback can use it with any Context; ShareSDK is
        // initialized on each call before the share panel is built.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setImageUrl(icon);
        oks.setSite("瑞康医生");
        oks.setSiteUrl(url);
        // Adjusts the share per platform name: one gets the title and URL joined as text, two get
        // web-page type with the URL (one of them also the title), and one gets a site and site
        // URL. Every platform then gets the icon as its image.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(title + url);
                } else if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setSite(title);
                    paramsToShare.setSiteUrl(url);
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    paramsToShare.setTitle(title);
                }
                paramsToShare.setImageUrl(icon);
            }
        });
        oks.show(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog is always created in initView during onCreate, so it is non-null by the time
        // onDestroy runs.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, the first included, so requestCode and myUrl are
        // refreshed after returning from login or the store; until they answer, the interceptor
        // uses the older values.
        Pesonal_Center_Request();
        getGoldStore_Request();
    }

    /**
     * 用于积分商城解决cookie问题
     */
    public static void myPost(final Context context, final String tempUrl) {
        // Each call builds a new client with a persistent cookie store; the POST to user/basicInfo
        // fills that store with response cookies, which are then copied into the WebView.
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
        client.post(HttpRequest.getUrl() + "user/basicInfo",null ,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie store is read back from the client's HTTP context; each copied cookie
                // string holds only name, value and domain, with no path or expiry.
                CookieStore mCookieStore = (CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
                if (mCookieStore != null) {
                    for (Cookie c : mCookieStore.getCookies()) {
                        // Cookies whose domain does not cover the host of tempUrl are skipped, so
                        // the WebView only gets cookies for the page being loaded.
                        if (!hostMatchesDomain(tempUrl, c.getDomain())) {
                            continue;
                        }
                        String cookieString = c.getName() + "=" + c.getValue() + "; domain=" + c.getDomain();
                        cookieManager.setCookie(tempUrl, cookieString);
                        THLog.e("myCookieStore", c.getName());
                    }
                }
            }
            // On failure nothing is copied, and the page loads without these cookies.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * Example: a URL on host a.example.com with domain .example.com gives d = example.com, which
     * matches by suffix, while a domain of ample.com does not, since the suffix must start with a
     * dot. A null URL, domain or host, or an empty or lone-dot domain, returns false.
     */
    private static boolean hostMatchesDomain(String url, String domain) {
        if (url == null || domain == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Both sides are lowercased with a fixed locale because host names compare without case,
        // and default-locale lowercasing can change some letters.
        host = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return d.length() > 0 && (host.equals(d) || host.endsWith("." + d));
    }
}
