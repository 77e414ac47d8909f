/*
 * Shows the user agreement page in a WebView with JavaScript and zoom turned on. The page address
 * is the base from HttpRequest.getUrl() with useragreement.html appended. A progress dialog is
 * shown before loading starts, and the WebViewClient's onPageFinished callback dismisses it.
 */
package com.alveren.self_diagnosis.login_register;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.view.ProgressHUD;

public class Regiseter_WebAgreement_Activity extends BaseActivity {
    private static final String TAG = "Regiseter_WebAgreement_Activity";
    /**
     * Kept as a field so the anonymous WebViewClient can reach it from onPageFinished.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiseter__web_agreement_);
        setTitle(this, "用户协议");

        initView();

    }

    private void initView() {
        WebView web_details = (WebView) findViewById(R.id.web_details);
        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Shown before the client is set and before loadUrl, so the dialog already exists when
        // onPageFinished runs and dismisses it.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link clicks are loaded into this same WebView, so onPageFinished fires again for
                // each new page.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        web_details.loadUrl(HttpRequest.getUrl()+"useragreement.html");
        THLog.e(TAG, "------" + HttpRequest.getUrl()+"useragreement.html");
    }
}
