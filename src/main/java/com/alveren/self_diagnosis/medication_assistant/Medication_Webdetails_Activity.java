/*
 * Shows a drug's detail page in a WebView and lets the user collect the drug. onCreate reads the
 * id, name and disease extras and sets the title. It either hides the star button or wires it up
 * and asks the server whether the drug is already collected, then loads drugs.html for the id.
 * Both server calls post through HttpRequest; their success handlers read the meta object, and any
 * failure is shown by showFailure from the meta message.
 */
package com.alveren.self_diagnosis.medication_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 药品详情: the drug's page drugs.html?id=, with a star that collects the drug (type "1").
 */
public class Medication_Webdetails_Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "Medication_Webdetails_Activity";
	private WebView web_details;
	private Button bt_collect;
	/**
	 * Read from the intent once in onCreate and reused by both requests and the page url.
	 */
	private String medication_id;
	private String medication_name;
	/**
	 * Sent only with the collect request, together with the name.
	 */
	private String disease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_webdetails);
		Intent intent = getIntent();
		medication_id = intent.getStringExtra("medication_id");
		disease = intent.getStringExtra("disease");
		// Absent when opened from the collection list, which passes from="药品收藏" instead.
		medication_name = intent.getStringExtra("medication_name");
		String from = intent.getStringExtra("from");
		setTitle(this, medication_name != null ? medication_name : "药品详情");
		bt_collect = (Button) findViewById(R.id.bt_collect);
		// 从药品收藏进入的已经收藏过，隐藏收藏按钮
		if ("药品收藏".equals(from)) {
			bt_collect.setVisibility(View.GONE);
		} else {
			bt_collect.setOnClickListener(this);
			// Runs before the WebView is set up; the reply arrives later and only swaps the star
			// drawable.
			checkCollect_Request();
		}
		web_details = (WebView) findViewById(R.id.web_details);
		WebSettings webSettings = web_details.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Every followed link is loaded in this same WebView rather than handed to another app,
		// and returning true stops the default handling.
		web_details.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The id is appended as-is; a missing id becomes the text "null" in the url.
		String url = HttpRequest.getUrl() + "drugs.html?id=" + medication_id;
		THLog.e(TAG, url);
		web_details.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_collect:
			Collect_Request();
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏药品
	 */
	private void Collect_Request() {
		RequestParams params = new RequestParams();
		params.add("id", medication_id);
		// The collect request marks the kind with "1", while the check request below uses
		// "medicine".
		params.add("type", "1");// 1代表药品
		params.add("name", medication_name);
		params.add("disease", disease);
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject meta = new JSONObject(responseString).getJSONObject("meta");
					// Only code 200 turns the star on; the server message is shown as a toast
					// either way.
					if (meta.getInt("code") == 200) {
						bt_collect.setBackgroundResource(R.drawable.shouc2);
					}
					THToast.showText(Medication_Webdetails_Activity.this, meta.getString("message"));
				} catch (Exception e) {
					THToast.showText(Medication_Webdetails_Activity.this, "保存出现异常");
					e.printStackTrace();
				}
			}

			@Override
			public void handlerFailure(String responseString) {
				showFailure(responseString);
			}
		};
		HttpRequest.post("user/collection", params, this, handlerHandler, true);
	}

	/**
	 * 检测药品是否已收藏
	 */
	private void checkCollect_Request() {
		RequestParams params = new RequestParams();
		params.add("id", medication_id);
		params.add("type", "medicine");
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					String message = new JSONObject(responseString).getJSONObject("meta").getString("message");
					// The state is chosen by exact message text; any other message leaves the star
					// drawable as it was.
					if ("已收藏".equals(message)) {
						bt_collect.setBackgroundResource(R.drawable.shouc2);
					} else if ("未收藏".equals(message)) {
						bt_collect.setBackgroundResource(R.drawable.shouc);
					}
				} catch (Exception e) {
					THToast.showText(Medication_Webdetails_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}

			@Override
			public void handlerFailure(String responseString) {
				showFailure(responseString);
			}
		};
		HttpRequest.post("news/checkCollect", params, this, handlerHandler, true);
	}

	/**
	 * Shared by both requests: shows the meta message from the failure body, or a generic toast
	 * when the body is not JSON of that shape.
	 */
	private void showFailure(String responseString) {
		try {
			String message = new JSONObject(responseString).getJSONObject("meta").getString("message");
			THToast.showText(this, message);
		} catch (Exception e) {
			THToast.showText(this, "获取不到数据");
			e.printStackTrace();
		}
	}
}
