/*
 * Shows a disease or news page from the app's server in a WebView and lets the user favourite or
 * share it. Each page start stores the URL in myUrl, takes infor_id from it and asks the server
 * whether that item is already favourited, which sets the star button's look. Pressing share or
 * favourite first sets the flag fields, then reads the title or named page elements, through
 * evaluateJavascript on Android 4.4+ or through the JScallBack bridge on older versions. A
 * favourite is then posted to user/collection. A share first checks user/status and opens the
 * share UI in showShare only on code 200, and server replies reach the UI through mhandler.
 */
package com.alveren.self_diagnosis.disease_database;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.BaseUtils;
import com.alveren.self_diagnosis.common.SharePlatformActionListener;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.information.Information_fetchMore_ListActivity;
import com.alveren.self_diagnosis.untils.GetVersionUtil;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Disease_WebDetails_Activity extends BaseActivity implements
		View.OnClickListener {
	public static String TAG = "Disease_WebDetails_Activity";
	private WebView web_details;// 疾病百科详情
	/**
	 * URL of the most recently started page; a "disease" substring in it is what separates disease
	 * pages from news pages in the collect, check and share logic.
	 */
	private String myUrl = "";
	private TextView tv_back;// 标题栏的返回按钮
	private Button bt_collect;// 设置收藏的小星星
	/**
	 * infor_id and general_name belong to this instance. Each page start and each JS callback
	 * overwrites them.
	 */
	private String infor_id;// 要保存到服务器的id
	private String general_name;// 要保存到服务器的name
	/**
	 * Handler() with no Looper binds to the thread that creates it, here the main thread in
	 * onCreate, so messages sent from worker threads are handled on the UI thread.
	 */
	private Handler mhandler;// 注册分享的回调
	/**
	 * Description text read from the page's disease_description element; it becomes the share text
	 * for disease pages.
	 */
	private String disease_description = "";
	/**
	 * 0 means nothing to save, 1 means save a news item, 2 means save a disease; it is set back to
	 * 0 after each save request.
	 */
	private int flag_collect;// 用于判断是收藏疾病还是数据的参数
	private Dialog dialog;
	/**
	 * "" when idle, "bt" right after a share or favourite press, "ms" after the first getTill
	 * callback, so a second callback is read as the description.
	 */
	private String flag = "";

	/**
	 * 1 after a share press, 2 after a favourite press, 0 after onResume; only 1 lets a title
	 * callback go on to the share flow.
	 */
	private int flag_shareOrCollect;

	/**
	 * "collect" when opened from the favourites list, which hides the favourite button.
	 */
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease_webdetails_);
		Intent intent = getIntent();
		general_name = intent.getStringExtra("title_name");// 获取点击的标题的标题名
		// Only the first URL uses this id; onPageStarted replaces it from each loaded URL.
		infor_id = intent.getStringExtra("Condition_id");// 获取id
		intent.getStringExtra("Subject_id");// 获取科室的id
		from = intent.getStringExtra("from");// 用来更新已经收藏的列表数据
		// 处理点击收藏的回调
		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 0 comes from a parsed favourite reply and carries the server message; what
				// 9 is the share-success branch, which shows a toast and the coin dialog.
				switch (msg.what) {
				case 0:
					String data = (String) msg.obj;
					bt_collect.setBackgroundResource(R.drawable.shouc2);
					THToast.showText(Disease_WebDetails_Activity.this, data);
					break;
				case 9:// 分享的回调
					THToast.showText(Disease_WebDetails_Activity.this, "分享成功");
					CustomGoldAnimationDialog customGoldAnimationDialog = new CustomGoldAnimationDialog(Disease_WebDetails_Activity.this);
					customGoldAnimationDialog.show(Disease_WebDetails_Activity.this, "恭喜获得3金币", false, true, null);
					break;
				}
			}

		};
		initView();
	}

	private void initView() {
		web_details = (WebView) findViewById(R.id.web_details);
		bt_collect = (Button) findViewById(R.id.bt_collect);
		Button bt_share = (Button) findViewById(R.id.bt_share);
		// 判断是已经收藏的列表的html页面，则收藏按钮隐藏掉
		if (from != null) {
			if ("collect".equals(from)) {
				bt_collect.setVisibility(View.GONE);
			}
		}
		tv_back = (TextView) findViewById(R.id.back_iv);
		// 设置监听
		bt_collect.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		WebSettings webSettings = web_details.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		web_details.getSettings().setJavaScriptEnabled(true);
		web_details.getSettings().setDefaultTextEncodingName("utf-8");
		// 在默认的ua后面添加自定义的标识
		String ua = web_details.getSettings().getUserAgentString();
		String uakey = ";ruikangyisheng/"
				+ GetVersionUtil.getVersionName(Disease_WebDetails_Activity.this);
		web_details.getSettings().setUserAgentString(ua + uakey);
		// Pages and javascript: URLs reach getTill through the name "JScallBack"; the
		// older-Android branches below depend on it.
		web_details.addJavascriptInterface(new JScallBack(), "JScallBack"); // 参数2：给参数1的类起名
		// The progress dialog is created once here and dismissed in onPageFinished.
		dialog = ProgressHUD.show(Disease_WebDetails_Activity.this, "正在加载",true, true, null);
		web_details.loadUrl(HttpRequest.getUrl() + "disease.html?id=" + infor_id);
		THLog.e(TAG, "------" + HttpRequest.getUrl() + "disease.html?id="
				+ infor_id);

		web_details.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				myUrl = url;
				// findOne is tested before disease, so a URL with both uses the slash rule; with
				// no '=' present, lastIndexOf gives -1 and substring(0) keeps the whole URL as the
				// id.
				if (myUrl.contains("findOne")) {
					// 常识性网页----findOne/25找到问题的id
					infor_id = myUrl.substring(myUrl.lastIndexOf("/") + 1);
					checkCollect_Request(infor_id);
				} else if (myUrl.contains("disease")) {
					// disease.html?id=1找到问题的id
					infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
					checkCollect_Request(infor_id);
				}else if (myUrl.contains("moreinfo")) {
					// moreinfo pages only record the id for the list screen; no favourite check is
					// made for them.
					infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
				}
				THLog.e(TAG, myUrl + "---onPageStarted----" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String baseUrl = HttpRequest.getUrl();
				// Any URL outside HttpRequest.getUrl() goes to an external app by ACTION_VIEW;
				// returning true keeps it out of this WebView, and a missing handler app is only
				// logged.
				if (url == null || baseUrl == null || !url.startsWith(baseUrl)) {
					// 非本站页面交给系统浏览器打开
					if (url != null) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				// The list screen gets infor_id from the page already showing, because
				// onPageStarted has not run for the clicked URL.
				if (url.contains("moreinfo")) {
					// 更多资讯打开列表页面
					Intent intent = new Intent(Disease_WebDetails_Activity.this,
							Information_fetchMore_ListActivity.class);
					intent.putExtra("infor_id", infor_id);
					startActivity(intent);
					THLog.e(TAG, infor_id+"=======");
				}else {
					// Same-site links load in this view; returning true in both branches means the
					// WebView never loads the URL on its own.
					view.loadUrl(url);
				}
				THLog.e(TAG, myUrl + "  ---shouldOverrideUrlLoading----  " + url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
				THLog.e(TAG, myUrl + "  ---onPageFinished----  " + url);
				super.onPageFinished(view, url);
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	final class JScallBack {// 参数1—回调Java的名字，上面是要起
		@JavascriptInterface
		public void getTill(String title) {

			if (title != null && title.contains("\\u")) {
				title = BaseUtils.convert(title);
			}

			// 判断是分享还是收藏的标识，返回的name名称
			if (flag.equals("bt")) {
				THLog.e(TAG, "======flag======" + flag);
				general_name = title;
				// Switching to "ms" sends the next callback, the disease description in a share,
				// to the else branch.
				flag = "ms";
				// 判断flag_collect 为1时,收藏数据,为2时收藏疾病,请求服务器保存后 flag_collect
				// 置零
				if (flag_collect == 1) {

					// 常识性网页----findOne/25找到问题的id
					infor_id = myUrl.substring(myUrl.lastIndexOf("/") + 1);
					// The id is recomputed from myUrl with the same slash and '=' rules as
					// onPageStarted, then flag_collect goes back to 0 so the save happens once.
					SaveInformation_Request(infor_id, general_name);
					flag_collect = 0;

				} else if (flag_collect == 2) {
					// disease.html?id=1找到问题的id
					infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
					SaveInformation_Request(infor_id, general_name);
					flag_collect = 0;
				}
				// 用来控制是分享
				if (flag_shareOrCollect == 1) {
					// 判断，如果是分享，调用完成逻辑请求服务器,是疾病的页面，不执行任务
					if (!myUrl.contains("disease")) {
						// On disease pages the share waits for the description callback in the
						// else branch instead.
						getUseState_Request();
					}
				}

			} else {

				// Second callback after a disease share press: the value is the description, and
				// the status check leads on to showShare.
				disease_description = title;
				THLog.e(TAG, "======flag======" + flag);
				getUseState_Request();
			}

			THLog.e(TAG, title + "《====返回的till===JScallBack==标题====>>" + general_name);
		}

	}

	/**
	 * 获取标题名,传到服务器 flag_collect =0不收藏 1为收藏数据 2为收藏疾病 此响应方法请求一次之后 flag_collect=0
	 */
	private void getInforName_JS() {
		// evaluateJavascript exists from API 19 (KITKAT); older versions go through loadUrl with a
		// javascript: URL that calls getTill.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			/**
			 * 方法一 4.4以上
			 */
			web_details.evaluateJavascript("JavaScript:document.title",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							if (value != null && value.contains("\\u")) {
								value = BaseUtils.convert(value);
							}
							// evaluateJavascript returns a JSON-encoded result, so the quotes are
							// stripped: "\"Cold\"" becomes Cold.
							general_name = value.replaceAll("\"", "");
							THLog.e(TAG,
									value + "---value onReceiveValu获取资讯名e---"
											+ " infor_name===" + general_name);
							// 判断flag_collect 为1时,收藏数据,请求服务器保存后
							// flag_collect置零
							if (flag_collect == 1) {
								SaveInformation_Request(infor_id, general_name);
								flag_collect = 0;
							}
							// 用来控制是分享
							if (flag_shareOrCollect == 1) {
								// Only a share press (flag_shareOrCollect 1) goes on to the status
								// check and the share UI.
								getUseState_Request();
							}
						}
					});
		} else {
			/**
			 * 方法二 老版本
			 */
			web_details
					.loadUrl("javascript:JScallBack.getTill(document.title)");
		}

	}

	/**
	 * 获取疾病名称_JS
	 * 
	 * @param name
	 *            疾病简介disease_description 疾病名称disease_name
	 */
	private void getDiseaseName_JS(final String name) {
		// name is a CSS class, so the selector becomes ".disease_name" or ".disease_description".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			/**
			 * 方法一
			 */
			web_details
					.evaluateJavascript(
							"JavaScript:document.querySelector('." + name+ "').innerText",
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
									if (value != null && value.contains("\\u")) {
										value = BaseUtils.convert(value);
									}
									if (name.equals("disease_name")) {
										general_name = value.replaceAll("\"",
												"");// 获得疾病名称

									} else {
										// Drops the first and last characters, the JSON quotes:
										// "\"Fever and cough\"" becomes Fever and cough; a quote
										// inside the text is kept, unlike in the name branch.
										disease_description = value.substring(
												1, value.length() - 1);
										getUseState_Request();
									}
									// 判断flag_collect 为2时收藏疾病,请求服务器保存后
									// flag_collect置零
									if (flag_collect == 2) {
										// The disease save happens in the disease_name callback,
										// since a favourite press reads only that element.
										SaveInformation_Request(infor_id,
												general_name);
										flag_collect = 0;
									}
									THLog.e(TAG, general_name
											+ "---value getDiseaseName疾病_JS-infor_name==="
											+ value);
								}
							});
		} else {
			/**
			 * 方法二
			 */
			web_details
					.loadUrl("javascript:JScallBack.getTill(document.querySelector('."
							+ name + "').innerText)");
		}

	}

	/**
	 * 收藏成功,页面上收藏数同步加1
	 */
	private void updataCollectWebJS() {
		// "- 0" turns the element's text into a number so "+ 1" adds instead of joining strings:
		// "12" becomes 13.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			/**
			 * 方法一 4.4以上
			 */
			web_details
					.evaluateJavascript(
							"JavaScript:document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;",
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
									THLog.e(TAG, general_name
											+ "---updataCollectWebJSe===" + value);
								}
							});
		} else {
			/**
			 * 方法二 老版本
			 */
			web_details
					.loadUrl("javascript:JScallBack.getTill(document.querySelector('.favorite-text').innerHTML = document.querySelector('.favorite-text').innerHTML - 0 + 1;)");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回到上一级
		case R.id.back_iv:
			// The back button walks the WebView history first and closes the screen only when
			// there is none.
			if (web_details.canGoBack()) {
				web_details.goBack();
			} else {
				finish();
			}

			break;
		// 分享到各个平台
		case R.id.bt_share:
			// flag is set before the JS read so the callback, synchronous or not, finds "bt".
			flag_shareOrCollect = 1;
			// 判断是疾病的页面就分享疾病名称,否则分享资讯标题
			if (!myUrl.contains("disease")) {
				flag = "bt";// 防止get，make反复调用js返给Java
				getInforName_JS();
			} else {
				flag = "bt";// 防止get，make反复调用js返给Java
				// The name is read before the description so that, on the bridge path, the first
				// getTill callback is the name and the second the description.
				getDiseaseName_JS("disease_name");// 首先获取简介名称
				getDiseaseName_JS("disease_description");//
			}

			break;
		// 收藏
		case R.id.bt_collect:
			// A favourite press never starts a share, since flag_shareOrCollect 2 fails every
			// share test.
			flag_shareOrCollect = 2;
			// 判断是疾病的页面就收藏疾病名称,否则收藏资讯标题
			if (!myUrl.contains("disease")) {
				flag = "bt";
				flag_collect = 1;
				getInforName_JS();
			} else {
				flag = "bt";
				flag_collect = 2;
				getDiseaseName_JS("disease_name");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * response- 服务器返回的数据
	 * 
	 * @param information_id
	 *            服务器获取的id
	 * @param name
	 *            服务器获取的name
	 */
	private void SaveInformation_Request(final String information_id,
			final String name) {
		RequestParams params = new RequestParams();
		params.add("id", information_id);// 收藏内容的id
		// 如果是资讯收藏
		if (!myUrl.contains("disease")) {
			// Type "4" is sent for news pages and "2" for disease pages.
			params.add("type", "4");// 收藏的类型 资讯， 疾病和咨询
		} else if (myUrl.contains("disease")) {
			params.add("type", "2");// 收藏的类型 资讯， 疾病和咨询
		}
		params.add("name", name);// 收藏的名称

		HttpResponseHandler handlerHandler = new HttpResponseHandler() {

			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject meta = new JSONObject(responseString)
							.getJSONObject("meta");// meta

					final String message = meta.getString("message");

					// Only code 200 adds one to the count shown on the page; the what 0 message
					// below is sent whenever meta parses.
					if (meta.getInt("code") == 200) {
						// 收藏成功就设置界面上的收藏数量加一
						updataCollectWebJS();
					}

					// sendMessage from the new thread delivers msg to mhandler on the main thread,
					// where the icon and toast are updated.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = message;
							mhandler.sendMessage(msg);
						}
					}).start();

				} catch (Exception e) {
					THToast.showText(Disease_WebDetails_Activity.this, "保存出现异常");
					e.printStackTrace();
				}

			}

			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject meta = json.getJSONObject("meta");// meta

					String message = meta.getString("message");

					THToast.showText(Disease_WebDetails_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(Disease_WebDetails_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}

		};
		// On failure the server's meta.message is shown, or a generic toast if the body does not
		// parse.
		HttpRequest.post("user/collection", params, this, handlerHandler, true);

	}

	/**
	 * 检测收藏状态,是否收藏或疾病的id
	 */
	private void checkCollect_Request(String information_id) {
		RequestParams params = new RequestParams();
		params.add("id", information_id);
		// 如果是资讯收藏
		if (!myUrl.contains("disease")) {
			// The check uses "news" or "disease" type names, unlike the numeric types in
			// SaveInformation_Request.
			params.add("type", "news");
		} else {
			params.add("type", "disease");
		}

		HttpResponseHandler handlerHandler = new HttpResponseHandler() {

			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject meta = new JSONObject(responseString)
							.getJSONObject("meta");// meta

					String message = meta.getString("message");
					String code = meta.getString("code");

					// 如果已收藏，收藏按钮变色
					if ("已收藏".equals(message)) {
						// Only the exact messages for favourited and not favourited change the
						// icon; any other message leaves it as it is.
						bt_collect.setBackgroundResource(R.drawable.shouc2);
					} else if ("未收藏".equals(message)) {
						bt_collect.setBackgroundResource(R.drawable.shouc);
					}

				} catch (Exception e) {
					THToast.showText(Disease_WebDetails_Activity.this,
							"获取不到数据");
					e.printStackTrace();
				}

			}

			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject meta = json.getJSONObject("meta");// meta

					String message = meta.getString("message");

					THToast.showText(Disease_WebDetails_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(Disease_WebDetails_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}

		};
		// The request is started once for every onPageStarted with a findOne or disease URL.
		HttpRequest.post("news/checkCollect", params, this, handlerHandler,
				true);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back through the page history first; other keys are handled as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_details.canGoBack()) {
			web_details.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 分享的sdk
	 */
	private void showShare() {
		StringBuilder sb = new StringBuilder(myUrl);
		// Inserts "Share" before the last '.', so ".../disease.html?id=1" becomes
		// ".../diseaseShare.html?id=1".
		myUrl2 = sb.insert(myUrl.lastIndexOf("."), "Share").toString();
		THLog.e(TAG, myUrl2 + "----");
		ShareSDK.initSDK(this);

		// 判断分享时是内页分享还是外页分享
		if (!myUrl.contains("disease")) {

			// News pages override that with a query suffix instead: ".../findOne/25" becomes
			// ".../findOne/25?type=share".
			myUrl2 = myUrl + "?type=share";
			THLog.e(TAG, "资讯分享---" + myUrl2);
		}
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(general_name);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(myUrl2);
		// text是分享文本
		if (myUrl2.contains("disease")) {
			// Only disease shares get description text here.
			oks.setText("疾病简介：" + disease_description);
		}

		// imagePath是图片的本地路径
		String imagePath = Environment.getExternalStorageDirectory().getPath()
				+ "/Android/data/com.alveren.self_diagnosis/logo.png";
		// The image is read from a fixed file in the app's external storage folder.
		oks.setImagePath(imagePath);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(myUrl2);

		// 这是对不同分享平台进行了不同的分享内容的重新定义
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				// 资讯的分享
				if (!myUrl2.contains("disease")) {
					// 判断如果分享的平台是新浪微博
					if ("SinaWeibo".equals(platform.getName())) {
						// 设置分享内容
						paramsToShare.setText(general_name + "..." + myUrl2);
					}
					// 微信平台
					else if ("Wechat".equals(platform.getName())) {
						// The two chat platforms get a web page share pointing at myUrl2; moments
						// also gets the title.
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						paramsToShare.setUrl(myUrl2);

					} else if ("WechatMoments".equals(platform.getName())) {// 微信朋友圈
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						paramsToShare.setUrl(myUrl2);
						paramsToShare.setTitle(general_name);
					}

				}

				// 疾病的分享
				else {
					// 判断如果分享的平台是新浪微博
					if ("SinaWeibo".equals(platform.getName())) {

						// 设置分享内容，简介过长时截断
						if (disease_description.length() > 40) {
							// Descriptions longer than 40 characters are cut to their first 40
							// before the URL is added; a 55-character one keeps characters 0–39.
							paramsToShare
									.setText(general_name
											+ " --疾病简介： "
											+ disease_description.substring(0, 40)
											+ "..." + myUrl2);
						} else {
							paramsToShare.setText(general_name + " --疾病简介： "
									+ disease_description + "..." + myUrl2);
						}
					}
					// 微信平台
					else if ("Wechat".equals(platform.getName())) {

						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						paramsToShare.setUrl(myUrl2);

					}

					else if ("WechatMoments".equals(platform.getName())) {
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						paramsToShare.setUrl(myUrl2);
						paramsToShare.setTitle(general_name);
					}

				}
			}
		});

		// mhandler goes to the share listener so that share results come back to this screen's
		// handler.
		SharePlatformActionListener platformActionListener = new SharePlatformActionListener(
				this, mhandler);

		// 监听回调 分享完成后的回调
		oks.setCallback(platformActionListener);
		// 启动分享GUI
		oks.show(this);

	}

	/**
	 * 在分享的sdk中分享的url
	 */
	private String myUrl2 = "";

	/**
	 * 如果服务器不返回信息，不分享
	 */
	private void getUseState_Request() {

		HttpResponseHandler handlerHandler = new HttpResponseHandler() {

			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject meta = json.getJSONObject("meta");// meta

					String code = meta.getString("code");

					// code is read as a string, so the share UI opens only when it equals "200";
					// other codes do nothing.
					if ("200".equals(code)) {
						// 请求成功过，可以分享
						showShare();
					}

				} catch (Exception e) {
					THToast.showText(Disease_WebDetails_Activity.this,
							"获取不到数据");
					e.printStackTrace();
				}

			}

			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject meta = json.getJSONObject("meta");// meta

					String message = meta.getString("message");

					THToast.showText(Disease_WebDetails_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(Disease_WebDetails_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}

		};
		// The status request sends no parameters.
		HttpRequest
				.post("user/status", null, this, handlerHandler, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here keeps a button press from before the pause from steering later JS
		// callbacks; flag_collect is not reset.
		flag = "";// 防止Java反复调用js
		flag_shareOrCollect = 0;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics session for this screen is closed.
		MobclickAgent.onPause(this);
	}
}
