/*
 * Shows a web page, taken from the "myUrl" intent extra, in a WebView with JavaScript and zoom
 * turned on. onCreate reads the extra before calling initView, which opens a loading HUD, attaches
 * a client that closes the HUD when a page finishes and keeps clicked links inside the same view,
 * and then starts the load.
 */
package com.alveren.self_diagnosis;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.view.ProgressHUD;

/**
 * @description: 广告加载页或者广告室详情<br/>
 */

public class Ad_Welcome_webView_Activity extends BaseActivity{

    private Dialog dialog;
    private String myUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_web);
        setTitle(Ad_Welcome_webView_Activity.this, "瑞康医生");
        // Read before initView, because initView's last step loads this address.
        myUrl = getIntent().getStringExtra("myUrl");
        initView();

    }

    private void initView() {
        WebView web_details = (WebView) findViewById(R.id.web_details);

        WebSettings webSettings = web_details.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);

        // Kept in a field so the anonymous client below can dismiss it, and shown before loadUrl
        // so the first finished page has a dialog to close.
        dialog = ProgressHUD.show(Ad_Welcome_webView_Activity.this, "正在加载", true, true, null);
        web_details.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the clicked address into this same WebView.
                view.loadUrl(url);//设置跳转页面还是在本地打开
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        web_details.loadUrl(myUrl);
    }

}
