/*
 * Lets the user bind a WeChat, Sina Weibo or QQ account to their profile. Each platform's bound
 * state arrives as a uid extra and is shown as "已绑定" or "未绑定". Clicking an unbound row starts
 * ShareSDK authorization through showUser. When ShareSDK reports success, onComplete copies the
 * user info from the platform's PlatformDb, picks a type code and a message code from the platform
 * name, and posts the user id to MyHandler. MyHandler then calls userBand_Requset with that
 * platform's label and icon. A 200 or 201 reply marks the row bound and sets the matching uid
 * field, so later clicks only show "已经绑定".
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Personal_ThirdPartyLogin extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {
	private static final int MSG_AUTH_COMPLETE = 4;
	private MyHandler handler;
	private String tokenID;
	private String userGender, userId, userIcon;
	private String nickname;
	/**
	 * Server type code of the platform in the most recent onComplete (1 QQ, 2 WeChat, 3 Weibo);
	 * written there and read later by MyHandler, so it always reflects the latest callback.
	 */
	private String type;
	private TextView tv_wx, tv_wb, tv_qq;
	private ImageView iv_wx, iv_wb, iv_q;
	/**
	 * A non-null, non-empty value means that platform is already bound; null or "" means it is
	 * not.
	 */
	private String q_uid, wb_uid, wx_uid;
	
	private static final String TAG = "Personal_ThirdPartyLogin";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal__third_party_login);
		setTitle(this, "第三方账号绑定");
		/* 让控件按比例缩放 */
		AutoLayout.getInstance().auto(this);
		/* 初始化sharsdk */
		ShareSDK.initSDK(this);
		handler = new MyHandler();
		
		// 接受上页面传递过来的绑定信息
		Intent intent = getIntent();
		// Absent extras give null, which every check below treats as unbound.
		q_uid = intent.getStringExtra("q_uid");
		wb_uid = intent.getStringExtra("wb_uid");
		wx_uid = intent.getStringExtra("wx_uid");
		
		initView();
	}

	private void initView() {
		RelativeLayout rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		RelativeLayout rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
		RelativeLayout rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);

		iv_wx = (ImageView) findViewById(R.id.iv_wx);
		iv_wb = (ImageView) findViewById(R.id.iv_wb);
		iv_q = (ImageView) findViewById(R.id.iv_q);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		tv_wb = (TextView) findViewById(R.id.tv_wb);

		// Bound rows hide their arrow icon with INVISIBLE, which keeps its layout space so the row
		// does not shift.
		if (q_uid != null && !"".equals(q_uid)) {
			tv_qq.setText("已绑定");
			iv_q.setVisibility(View.INVISIBLE);
		} else {
			tv_qq.setText("未绑定");
		}
		if (wb_uid != null && !"".equals(wb_uid)) {
			tv_wb.setText("已绑定");
			iv_wb.setVisibility(View.INVISIBLE);
		} else {
			tv_wb.setText("未绑定");
		}
		if (wx_uid != null && !"".equals(wx_uid)) {
			tv_wx.setText("已绑定");
			iv_wx.setVisibility(View.INVISIBLE);
		} else {
			tv_wx.setText("未绑定");
		}

		rl_weixin.setOnClickListener(this);
		rl_weibo.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ShareSDK.initSDK(this);
		Platform plat;
		switch (v.getId()) {
		case R.id.rl_weixin:
			// The uid fields come from the intent and are set again by a successful bind.
			if (wx_uid != null && !"".equals(wx_uid)) {
				THToast.showText(Personal_ThirdPartyLogin.this, "已经绑定");
			} else {
				plat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(plat);
			}
			break;
		case R.id.rl_weibo:
			if (wb_uid != null && !"".equals(wb_uid)) {
				THToast.showText(Personal_ThirdPartyLogin.this, "已经绑定");
			} else {
				plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(plat);
			}
			break;
		case R.id.rl_qq:
			if (q_uid != null && !"".equals(q_uid)) {
				THToast.showText(Personal_ThirdPartyLogin.this, "已经绑定");
			} else {
				plat = ShareSDK.getPlatform(QQ.NAME);
				authorize(plat);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Any still-valid saved authorization is removed first, so showUser goes through a fresh
	 * login. The listener is set before showUser so its result reaches onComplete.
	 */
	private void authorize(Platform plat) {
		if (plat.isAuthValid()) {
			plat.removeAccount();
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		// Only a user-info result refreshes the token, gender, icon, id and name fields; a message
		// is posted below for any action.
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDB = platform.getDb();
			tokenID = platDB.getToken();
			userGender = platDB.getUserGender();
			userIcon = platDB.getUserIcon();
			userId = platDB.getUserId();
			nickname = platDB.getUserName();

		}

		Message msg = handler.obtainMessage();
		// msg.what picks the row MyHandler updates. If the platform name matches none of these
		// cases, msg.what stays 0, which MyHandler has no case for, so nothing is sent to the
		// server.
		switch (platform.getName()) {
		case "Wechat":
			type = "2";
			msg.what = 1;
			break;
		case "SinaWeibo":
			msg.what = 2;
			type = "3";
			break;
		case "QQ":
			type = "1";
			msg.what = 3;
			break;
		}

		Bundle bundle = new Bundle();
		// The key says "tokenID" but carries the platform user id; MyHandler sends that value as
		// the "uuid" parameter.
		bundle.putString("tokenID", userId);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	/**
	 * Constructed in onCreate on the main thread, so handleMessage runs there and may update the
	 * labels and icons it passes on. Cases 1, 2 and 3 pair WeChat, Weibo and QQ with their own
	 * TextView and ImageView.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String userId = msg.getData().getString("tokenID");

				userBand_Requset(userId, type, tv_wx, iv_wx);
				break;
			case 2:

				String userId2 = msg.getData().getString("tokenID");
				userBand_Requset(userId2, type, tv_wb, iv_wb);
				break;
			case 3:
				String userId3 = msg.getData().getString("tokenID");
				userBand_Requset(userId3, type, tv_qq, iv_q);
				break;
			}
		}
	}

	/**
	 * @param userId
	 * @param type
	 * @param tv
	 * @param iv
	 *            第三方登录以后的绑定请求
	 */
	private void userBand_Requset(final String userId, String type,
			final TextView tv, final ImageView iv) {
		// Sends the platform type code and the platform user id to user/bind.
		RequestParams params = new RequestParams();
		params.add("type", type);
		params.add("uuid", userId);

		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject root = new JSONObject(responseString);
					JSONObject meta = root.getJSONObject("meta");
					String code = meta.getString("code");
					String message = meta.getString("message");
					// Codes 200 and 201 both count as success; 400 only shows the server message;
					// any other code does nothing.
					if (code.equals("200")||code.equals("201")) {// 绑定成功
						tv.setText("已绑定");
						iv.setVisibility(View.INVISIBLE);
						// The platform is identified by TextView identity: tv_wx sets wx_uid,
						// tv_wb sets wb_uid, and anything else sets q_uid.
						if (tv == tv_wx) { wx_uid = userId; } else if (tv == tv_wb) { wb_uid = userId; } else { q_uid = userId; }
						THToast.showText(Personal_ThirdPartyLogin.this, message);
					}else	if (code.equals("400")) {
						THToast.showText(Personal_ThirdPartyLogin.this, message);
					}

				} catch (JSONException e) {
					// A reply without meta, code or message lands here and is only logged, so the
					// user sees no feedback.
					e.printStackTrace();
				}
			}

			@Override
			public void handlerFailure(String responseString) {
				// Shows the server's meta.message when the body parses; any exception, including a
				// non-JSON body, shows the fallback text instead.
				try {
					JSONObject root = new JSONObject(responseString);
					String message = root.getJSONObject("meta").getString(
							"message");
					THToast.showText(Personal_ThirdPartyLogin.this, message);
				} catch (Exception e) {
					THToast.showText(Personal_ThirdPartyLogin.this, "获取不到数据");
				}
			}
		};
		HttpRequest.post("user/bind", params, Personal_ThirdPartyLogin.this,
				handerHandler, true);

	}
}
