package com.alveren.self_diagnosis.point_store;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.view.THToast;
import com.zhy.autolayout.AutoLayout;

/**
 * 积分商城: the mall page in a WebView. The page asks the app for its actions with links
 * (query values URL-encoded), handed to creditsListener:
 *   credits://login                                          onLoginClick(webView, url of the page shown)
 *   credits://share?url=..&icon=..&title=..&subtitle=..      onShareClick(webView, url, icon, title, subtitle)
 *   credits://copy?code=..                                   onCopyCode(webView, code)
 *   credits://refresh?credits=..                             onLocalRefresh(webView, credits)
 * Any other link loads in place.
 */
public class CreditActivity extends BaseActivity {
	private static final String TAG = "CreditActivity";
	public static CreditsListener creditsListener;
	/**
	 * Set by the login screen once it has signed in from the mall and reloaded this page with the
	 * signed-in url. The page that finishes next clears the history, so Back does not return to
	 * the signed-out page that would ask for login again.
	 */
	public static boolean IS_WAKEUP_LOGIN = false;

	public interface CreditsListener {
		void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

		void onLoginClick(WebView webView, String currentUrl);

		void onCopyCode(WebView webView, String code);

		void onLocalRefresh(WebView webView, String credits);
	}

	private WebView web_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		AutoLayout.getInstance().auto(this);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String navColor = intent.getStringExtra("navColor");
		String titleColor = intent.getStringExtra("titleColor");

		TextView back_iv = (TextView) findViewById(R.id.back_iv);
		final TextView title_text = (TextView) findViewById(R.id.title_text);
		if (!TextUtils.isEmpty(navColor)) {
			findViewById(R.id.rl_credit_title).setBackgroundColor(Color.parseColor(navColor));
		}
		if (!TextUtils.isEmpty(titleColor)) {
			back_iv.setTextColor(Color.parseColor(titleColor));
			title_text.setTextColor(Color.parseColor(titleColor));
		}
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		web_details = (WebView) findViewById(R.id.web_details);
		WebSettings webSettings = web_details.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		web_details.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				title_text.setText(title);
			}
		});
		web_details.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				THLog.e(TAG, url + "  shouldOverrideUrlLoading");
				if (url.startsWith("credits://")) {
					if (creditsListener != null) {
						Uri uri = Uri.parse(url);
						String action = uri.getHost();
						if ("login".equals(action)) {
							creditsListener.onLoginClick(view, view.getUrl());
						} else if ("share".equals(action)) {
							creditsListener.onShareClick(view, uri.getQueryParameter("url"), uri.getQueryParameter("icon"),
									uri.getQueryParameter("title"), uri.getQueryParameter("subtitle"));
						} else if ("copy".equals(action)) {
							creditsListener.onCopyCode(view, uri.getQueryParameter("code"));
						} else if ("refresh".equals(action)) {
							creditsListener.onLocalRefresh(view, uri.getQueryParameter("credits"));
						}
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (IS_WAKEUP_LOGIN) {
					IS_WAKEUP_LOGIN = false;
					view.clearHistory();
				}
			}
		});
		// The url is "" when the mall address had not arrived yet when the screen was opened.
		if (TextUtils.isEmpty(url)) {
			THToast.showText(this, "获取不到金币商城数据，请重试");
		} else {
			web_details.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (web_details.canGoBack()) {
			web_details.goBack();
		} else {
			finish();
		}
	}
}
