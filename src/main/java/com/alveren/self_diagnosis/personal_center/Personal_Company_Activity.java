/*
 * Opens a fixed web address in a WebView with JavaScript and zoom enabled, and shows a loading
 * dialog that the page-finished callback closes. Links tapped inside the page load in the same
 * WebView instead of leaving the activity.
 */
package com.alveren.self_diagnosis.personal_center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.view.ProgressHUD;

public class Personal_Company_Activity extends BaseActivity {
    private static final String TAG = "Personal_Company_Activity";
    private String url = "http://www.anhe-doctor.example/";
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_web);
        setTitle(Personal_Company_Activity.this, "公司网址");
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        WebView web_details = (WebView) findViewById(R.id.web_details);
        WebSettings webSettings = web_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Shown before loadUrl so it covers the first load; onPageFinished can fire for later
        // pages too, and dismissing an already closed dialog has no effect.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        web_details.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView this navigation was handled, so the loadUrl
                // call above is what displays the new page.
                return true;
            }
        });

        web_details.loadUrl(url);
        THLog.e(TAG, "------" + url);
    }

}
