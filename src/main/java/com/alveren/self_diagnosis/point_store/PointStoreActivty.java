/*
 * Runs a gold-points screen. Each time it resumes, it posts a sign-in request whose reply fills
 * the task rows and the gold total, and a second request whose reply stores the store URL in
 * myUrl. Taps route to other screens. The store button opens CreditActivity with myUrl and
 * installs a static listener that handles its login, share and copy-code callbacks. The static
 * Myhandler and PonitnWebView let a later screen reload the store page: onLoginClick saves the
 * WebView, and a message with what 2 loads its "url" into it. dataEntity is shared between the
 * sign-in reply and the click handlers, which read tasks by fixed list positions.
 */
package com.alveren.self_diagnosis.point_store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.Advert_MainWebView_Activity;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.PointStoreSign_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_GetGold_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_shareAPPcode_Activity;
import com.alveren.self_diagnosis.personal_center.personal_Suggest_activity;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.THToast;
import com.norbefen.presentation.view.service.PedometerService;
import com.zhy.autolayout.AutoLayout;

import org.json.JSONObject;

/**
 * 积分商城
 */
public class PointStoreActivty extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the last URL delivered through Myhandler; it is written when message 2 arrives and is
	 * not read anywhere else in this class.
	 */
	public static String MYURL; 
	/**
	 * Created in a static initializer, so the no-argument Handler binds to the looper of the
	 * thread that initialises the class. A message with what 2 loads the bundle's "url" into
	 * PonitnWebView; every other value is ignored.
	 */
	public static Handler Myhandler=new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// 在商城页面中加载传入的url
				MYURL = msg.getData().getString("url");
				 // PonitnWebView is assigned only in onLoginClick, so this reloads the store
				 // WebView that last asked for a login.
				 PonitnWebView.loadUrl(MYURL);
				 
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * Static so that Myhandler, which has no activity reference, can reach the store page's
	 * WebView.
	 */
	public static WebView PonitnWebView;
	/**
	 * Reply data from the sign-in request; it is null until a reply parses. The review and test
	 * clicks read it, and the list is indexed by fixed task positions.
	 */
	private PointStoreSign_Jsonbean.DataEntity dataEntity;
	private ImageView iv_invite_compelet;
	private LinearLayout ll_layout_sign;
	private CustomGoldAnimationDialog dialog;
	private TextView tv_logintip;
	private ImageView iv_share_complete;
	private TextView tvMiaoshu;
	private ImageView iv_ceshi_compelet;
	private String myGold = "";
	private String step_status;
	private TextView tv_ceshi;
	
	private TextView tv_ceshi_quwancheng;
	/**
	 * Store URL from the fetch request; it stays "" until a reply with code "200" arrives.
	 */
	private String myUrl = "";

	private static final String TAG = "PointStoreActivty";

	private TextView tvGoldRecord;
	private Button btnGoldStore;
	private RelativeLayout rlDl;
	private TextView tvMtdengluPoint;
	private RelativeLayout rl_share;
	private TextView tvSharePoint;
	private RelativeLayout rlYaoqing;
	private TextView tvYaoqingPoint;
	private RelativeLayout rlFankui;
	private TextView tvFankuiPoint;
	private RelativeLayout rl_tuijian;
	private RelativeLayout rl_ceshi;
	private RelativeLayout rl_jibu;
	private TextView titleTv;
	private TextView tv_share;
	private TextView tv_denglu;
	private TextView tv_yaoqinghaoyou;
	private TextView tv_yijian;
	private TextView tv_quyaoqing;
	private TextView tv_ceshi_point;
	private TextView tv_wancheng;
	private TextView tv_gold_number;
	private TextView tv_jinbi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_store_activty);
		// Scales the inflated layout, so it has to run after setContentView.
		AutoLayout.getInstance().auto(this);
		initView();
	}

	private void initView() {
		TextView back_iv = (TextView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		tvGoldRecord = (TextView) findViewById(R.id.tv_gold_record);
		tvMiaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		btnGoldStore = (Button) findViewById(R.id.btn_gold_store);
		rlDl = (RelativeLayout) findViewById(R.id.rl_dl);
		tvMtdengluPoint = (TextView) findViewById(R.id.tv_mtdenglu_point);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		tvSharePoint = (TextView) findViewById(R.id.tv_share_point);
		rlYaoqing = (RelativeLayout) findViewById(R.id.rl_yaoqing);
		tvYaoqingPoint = (TextView) findViewById(R.id.tv_yaoqing_point);
		tv_yaoqinghaoyou = (TextView) findViewById(R.id.tv_yaoqinghaoyou);
		tv_yijian = (TextView) findViewById(R.id.tv_yijian);
		tv_denglu = (TextView) findViewById(R.id.tv_denglu);
		rlFankui = (RelativeLayout) findViewById(R.id.rl_fankui);
		tvFankuiPoint = (TextView) findViewById(R.id.tv_fankui_point);
		tv_gold_number = (TextView) findViewById(R.id.tv_gold_number);
		tv_jinbi = (TextView) findViewById(R.id.tv_jinbi);
		tv_logintip = (TextView) findViewById(R.id.tv_logintip);
		ll_layout_sign = (LinearLayout) findViewById(R.id.ll_layout_sign);
		iv_share_complete = (ImageView) findViewById(R.id.iv_share_compelet);
		tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
		tv_share = (TextView) findViewById(R.id.tv_share);
		rl_tuijian = (RelativeLayout) findViewById(R.id.rl_tuijian);
		iv_invite_compelet = (ImageView) findViewById(R.id.iv_invite_compelet);
		tv_quyaoqing = (TextView) findViewById(R.id.tv_quyaoqing);
		rl_ceshi = (RelativeLayout) findViewById(R.id.rl_ceshi);
		tv_ceshi_point = (TextView) findViewById(R.id.tv_test_point);
		tv_ceshi = (TextView) findViewById(R.id.tv_ceshi);
		tv_ceshi_quwancheng = (TextView) findViewById(R.id.tv_ceshi_quwancheng);
		iv_ceshi_compelet = (ImageView) findViewById(R.id.iv_ceshi_compelet);
		rl_jibu = (RelativeLayout) findViewById(R.id.rl_jibu);
		btnGoldStore.setOnClickListener(this);
		tvGoldRecord.setOnClickListener(this);
		tv_logintip.setOnClickListener(this);
		rlYaoqing.setOnClickListener(this);
		rlFankui.setOnClickListener(this);
		rl_tuijian.setOnClickListener(this);
		rl_ceshi.setOnClickListener(this);
		rl_jibu.setOnClickListener(this);
		// Until a sign-in reply arrives, the sign-in block, the coin label and the test tick are
		// hidden and the total shows dashes.
		ll_layout_sign.setVisibility(View.INVISIBLE);
		tv_gold_number.setText("------");
		tv_jinbi.setVisibility(View.INVISIBLE);
		iv_ceshi_compelet.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:// 返回键
			finish();
			break;

		case R.id.rl_yaoqing:
			// 邀请好友
			Intent intent_share = new Intent(PointStoreActivty.this,
					Personal_shareAPPcode_Activity.class);
			startActivity(intent_share);
			break;
		case R.id.tv_gold_record:
			// The gold record screen opens only after a fresh status request on each tap returns
			// meta code "200".
			getUseState_Request();
			break;
		case R.id.btn_gold_store:
			
			Intent intent = new Intent();
			// If the URL fetch has not finished yet, the store is opened with the initial "" for
			// its url.
			intent.setClass(this,CreditActivity.class);
	        intent.putExtra("navColor","#00abda");
	        intent.putExtra("titleColor","#ffffff");
	        intent.putExtra("url",myUrl);
	        startActivity(intent);
	        // The listener is a static field on CreditActivity and is assigned after
	        // startActivity. Each tap replaces the previous listener, and its callbacks use this
	        // activity as their context.
	        CreditActivity.creditsListener = new CreditActivity.CreditsListener(){
				@Override
				public void onLoginClick(WebView webView,String currentUrl) {
					// 商城中的登录链接，这里处理为进入自定义的登录页面
					PonitnWebView=webView;
					Intent intent=new Intent(PointStoreActivty.this,Login_Activity.class);
					// The "from" tag and currentUrl tell the login screen that the request came
					// from the store and which page it was on.
					intent.putExtra("from", "pointStore");
					intent.putExtra("currentUrl",currentUrl);
					PointStoreActivty.this.startActivity(intent);
				}		
				@Override
				public void onLocalRefresh(WebView mWebView, String credits) {
					// 商城中增加积分或减少积分，会回调该方法
				}
				
				@Override
				public void onShareClick(WebView webView, String url,
						String imgUrl, String title, String description) {
					// 商城内点击分享按钮，这里处理为发起app自身的分享
					THLog.e("分享积分商城", url + "分享的地址 --- " + imgUrl + " --- 分享的缩略图" + title + " --- 分享的标题"
							+ description + " --- 分享的副标题");
					// Uses the same static share routine, with this activity as the context.
					showShare(PointStoreActivty.this, url, imgUrl, title,
							description);
				}
				
				@Override
				public void onCopyCode(WebView webView, final String code) {
					// 点击商城内兑换时，弹框选择是否复制兑换码
					new AlertDialog.Builder(webView.getContext()).setTitle("复制券码")
					.setMessage("已复制，券码为：" + code)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						// 弹框选项按钮对应的事件
						public void onClick(DialogInterface dialog, int which) {
							// Uses the legacy android.text.ClipboardManager, fetched through the
							// outer activity's getSystemService.
							ClipboardManager copy = (ClipboardManager)  getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setText(code);
						}
						})
					.setNegativeButton("否", null).show();
				}
			};	
			break;

		case R.id.tv_logintip:
			// 去登录
			Intent intent_login = new Intent(PointStoreActivty.this,
					Login_Activity.class);
			startActivity(intent_login);
			break;
		case R.id.rl_fankui:
			// 意见反馈
			Intent intent_suggest = new Intent(PointStoreActivty.this,
					personal_Suggest_activity.class);
			startActivity(intent_suggest);
			break;
		case R.id.rl_tuijian:
			// 去好评

			if (dataEntity != null
					&& "0".equals(dataEntity.getTasks().get(4).getStatus())) {

				Intent intent_tuijian = new Intent(PointStoreActivty.this,
						Personal_GetGold_Activity.class);
				startActivity(intent_tuijian);
			}
			break;
		case R.id.rl_ceshi:
			// 去测试
			if (dataEntity != null
					&& "0".equals(dataEntity.getTasks().get(5).getStatus())&&dataEntity.getTasks().get(5).getUrl().length()>0) {
				Intent intent_ceshi = new Intent(PointStoreActivty.this,
						Advert_MainWebView_Activity.class);
				intent_ceshi.putExtra("url", dataEntity.getTasks().get(5)
						.getUrl() + GlobalData.getInstance().getGlobalData("userID", ""));
				startActivity(intent_ceshi);
			}
			break;
		case R.id.rl_jibu:
			Intent intent_jibu = new Intent(PointStoreActivty.this,
					PedometerActivity.class);
			// myGold stays "" until a sign-in reply with data arrives.
			intent_jibu.putExtra("myGold", myGold);
			intent_jibu.putExtra("step_status", step_status);
			intent_jibu.putExtra("url", myUrl);
			PedometerService.save(PointStoreActivty.this);
			startActivity(intent_jibu);
			break;

		default:
			break;
		}
	}

	// 获取商城url
	private void getGoldStore_Request() {
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);

					JSONObject meta = object.getJSONObject("meta");
					// The "data" field is read before the code is checked, so a reply without a
					// string there goes to the catch and shows the retry toast whatever its code
					// is.
					String url = object.getString("data");

					String code = meta.getString("code");

					// The code is compared as a string here, so a reply whose code is "200"
					// updates myUrl and any other code leaves the old value.
					if ("200".equals(code)) {
						myUrl = url;
					}

				} catch (Exception e) {
					THToast.showText(PointStoreActivty.this, "获取不到金币商城数据，请重试");
					e.printStackTrace();
				}

			}

			@Override
			public void handlerFailure(String responseString) {

				// Shows the server's meta.message; if that cannot be parsed, it falls back to the
				// generic retry toast.
				try {
					String message = new JSONObject(responseString)
							.getJSONObject("meta").getString("message");

					THToast.showText(PointStoreActivty.this, message);
				} catch (Exception e) {
					THToast.showText(PointStoreActivty.this, "获取不到金币商城数据，请重试");

					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/fetchDuiba", null, PointStoreActivty.this,
				handlerHandler, true);
	}

	// 金币签到
	private void getGold_Signin_Request() {
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				PointStoreSign_Jsonbean pointStoreSign_jsonbean = GsonUtils
						.jsonToBean(responseString,
								PointStoreSign_Jsonbean.class);
				PointStoreSign_Jsonbean.MetaEntity metaEntity = pointStoreSign_jsonbean.getMeta();
				// dataEntity is replaced before the code check, so even a non-200 reply overwrites
				// what the click handlers see.
				dataEntity = pointStoreSign_jsonbean.getData();
				// Unlike the other two requests, this compares the code as an int after Gson
				// parsing.
				if (metaEntity.getCode() == 200) {
					tv_logintip.setVisibility(View.GONE);
					tv_logintip.setVisibility(View.INVISIBLE);
					ll_layout_sign.setVisibility(View.VISIBLE);
					tv_gold_number.setText("------");
					tv_jinbi.setVisibility(View.VISIBLE);
					iv_invite_compelet.setVisibility(View.VISIBLE);

					// With a 200 reply but no data, the total keeps its dashes and the task rows
					// keep their earlier text.
					if (dataEntity != null) {
						tv_gold_number.setText(dataEntity.getTotal());

						myGold = dataEntity.getTotal();
						// Positions used: 0 login title, 1 share title and status, 2 invite
						// credit, 3 feedback title, 4 status, 5 test credit and status.
						tv_denglu.setText(dataEntity.getTasks().get(0)
								.getTitle());
						tv_share.setText(dataEntity.getTasks().get(1)
								.getTitle());
						tv_yijian.setText(dataEntity.getTasks().get(3)
								.getTitle());
						tv_ceshi_point.setText(dataEntity.getTasks().get(5)
								.getCredit());

						// For each status check, "1" shows the completion icon and hides the
						// action text; any other value, including null, does the reverse.
						if ("1".equals(dataEntity.getTasks().get(1).getStatus())) {
							iv_share_complete.setVisibility(View.VISIBLE);
							tv_wancheng.setVisibility(View.INVISIBLE);
						} else {
							iv_share_complete.setVisibility(View.INVISIBLE);
							tv_wancheng.setVisibility(View.VISIBLE);
						}

						// Index 4 drives iv_invite_compelet and tv_quyaoqing; it is the same task
						// whose status the rl_tuijian click checks.
						if ("1".equals(dataEntity.getTasks().get(4).getStatus())) {
							iv_invite_compelet.setVisibility(View.VISIBLE);
							tv_quyaoqing.setVisibility(View.INVISIBLE);
						} else {
							iv_invite_compelet.setVisibility(View.INVISIBLE);
							tv_quyaoqing.setVisibility(View.VISIBLE);
						}

						if ("1".equals(dataEntity.getTasks().get(5).getStatus())) {
							iv_ceshi_compelet.setVisibility(View.VISIBLE);
							tv_ceshi_quwancheng.setVisibility(View.INVISIBLE);
						} else {
							iv_ceshi_compelet.setVisibility(View.INVISIBLE);
							tv_ceshi_quwancheng.setVisibility(View.VISIBLE);
						}

						tvYaoqingPoint.setText(dataEntity.getTasks().get(2)
								.getCredit());
						// 返回是否抽牌
						String isflip = dataEntity.getIsflip();
						// When isflip is "1", the animation dialog shows a fixed message. It is
						// kept in the dialog field so that onDestroy can close it.
						if ("1".equals(isflip)) {
							dialog = new CustomGoldAnimationDialog(
									PointStoreActivty.this);
							
							dialog.show(PointStoreActivty.this, "恭喜获得3金币", true, true, null);
						}
					}

				} else {
					// Any code other than 200 switches the screen back to its logged-out look,
					// with the login tip shown.
					tv_logintip.setVisibility(View.VISIBLE);
					ll_layout_sign.setVisibility(View.INVISIBLE);
					tv_gold_number.setText("------");
					tv_jinbi.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void handlerFailure(String responseString) {

				try {
					String message = new JSONObject(responseString)
							.getJSONObject("meta").getString("message");

					THToast.showText(PointStoreActivty.this, message);
				} catch (Exception e) {
					THToast.showText(PointStoreActivty.this, "获取不到数据，请重试");

					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/credits/signin", null, PointStoreActivty.this,
				handlerHandler, true);
	}

	/**
	 * Asks for the user status and opens the gold record list only on a "200" reply; errors show a
	 * short toast.
	 */
	private void getUseState_Request() {
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {

				try {
					JSONObject object = new JSONObject(responseString);

					JSONObject meta = object.getJSONObject("meta");
					String code = meta.getString("code");
					if ("200".equals(code)) {
						Intent intent_list = new Intent(PointStoreActivty.this,
								Gold_recordList_Activity.class);
						startActivity(intent_list);
					}

				} catch (Exception e) {
					THToast.showText(PointStoreActivty.this, "获取不到数据");
					e.printStackTrace();
				}

			}

			@Override
			public void handlerFailure(String responseString) {

				try {
					String message = new JSONObject(responseString)
							.getJSONObject("meta").getString("message");

					THToast.showText(PointStoreActivty.this, message);
				} catch (Exception e) {
					THToast.showText(PointStoreActivty.this, "获取不到数据");

					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/status", null, PointStoreActivty.this,
				handlerHandler, true);
	}

	// 分享
	public static void showShare(Context context, String url, String imgUrl,
			String title, String description) {
		// Static so that it can be used without an instance. ShareSDK is initialised with the
		// given context on every call before the OnekeyShare panel is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setImageUrl(imgUrl);
		// The site label is a fixed literal; QZone shares replace it with the title in the
		// callback below.
		oks.setSite("示例应用");
		oks.setSiteUrl(url);

		// 根据分享平台设置不同的分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						if ("SinaWeibo".equals(platform.getName())) {
							paramsToShare.setText(title 
									+ url);
						} else if ("Wechat".equals(platform.getName())) {
							// Both WeChat targets share as a web page pointing at url; Moments
							// also sets the title explicitly.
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
						 paramsToShare.setImageUrl(imgUrl);
					}

				});
		// launching the share GUI
		oks.show(context);

	}

	/**
	 * Both requests fire on every resume, including the return from the login screen, so the
	 * sign-in state and store URL are refreshed. The two run independently, and their replies can
	 * arrive in either order.
	 */
	protected void onResume() {
		super.onResume();
		getGold_Signin_Request();
		getGoldStore_Request();
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the gold dialog if it is still up, so that it does not outlive the activity's
		// window.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
