/*
 * Shows one first-aid entry and lets the user collect it, praise it, share it or open the dialer.
 * onCreate loads the entry from the local database by the title passed in the Intent, asks the
 * server whether it is already collected, then fills the views. The loaded bean, its id and the
 * two share fields are filled during setup and read later by the click handlers and the share
 * dialog. Each network action parses a JSON body whose meta object holds code and message. A share
 * success comes back through the Handler as message 9, which shows a toast and a gold dialog.
 */
package com.alveren.self_diagnosis.first_aid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.FirstAid_bean;
import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.SharePlatformActionListener;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class First_aid_content_activity extends BaseActivity2	 implements View.OnClickListener{
	
	private List<FirstAid_bean> list_first = new ArrayList<FirstAid_bean>();
	/**
	 * Replaced by the database result in initData. initView reads its fields, so initData must run
	 * first.
	 */
	private FirstAid_bean firstAid_bean = new FirstAid_bean();
	private String first_aid_tile;
	/**
	 * Taken from the Intent. The value "collect" hides the collect button.
	 */
	private String from;
	private Button bt_collect;
	/**
	 * Set in initData from the loaded bean. It is sent as "id" in every request and appended to
	 * the share URLs.
	 */
	private String first_aid_id;
	private static final  String TAG = "First_aid_content_activity";
	/**
	 * Filled in initView from the entry name. showShare uses it as the title and as the Weibo text
	 * prefix.
	 */
	private String ssdk_TitleName="";
	/**
	 * Holds only the cleaned step 1 text. It starts as "" so the length checks in showShare still
	 * work when step 1 is null and never assigned.
	 */
	private String ssdk_content1="";
	/**
	 * 先从数据库查询内容，再联网查询收藏状态
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_aid_content);
		Intent intent = getIntent();
		first_aid_tile = intent.getStringExtra("first_aid_tile");
		from = intent.getStringExtra("from");
		// Must come before getCollect_Request because it sets first_aid_id. initView also depends
		// on it for firstAid_bean.
		initData(first_aid_tile);
		getCollect_Request(first_aid_id);
		initView();
	}
	/**
	 * Binds the views, wires the click listeners and fills each text block. A section is hidden
	 * when its data is missing, so the screen shows only the steps this entry has.
	 */
	private void initView() {
		TextView back_iv =(TextView) findViewById(R.id.back_iv);
		 bt_collect = (Button) findViewById(R.id.bt_collect);
		if(from != null && "collect".equals(from)){
			bt_collect.setVisibility(View.GONE);
		}
		TextView tv_makecall = (TextView) findViewById(R.id.tv_makecall);
		TextView tv_cname = (TextView) findViewById(R.id.tv_cname);
		TextView tv_do_step1 = (TextView) findViewById(R.id.tv_do_step1);
		TextView tv_do_step2 = (TextView) findViewById(R.id.tv_do_step2);
		TextView tv_do_step3 = (TextView) findViewById(R.id.tv_do_step3);
		TextView tv_do_step4 = (TextView) findViewById(R.id.tv_do_step4);
		TextView tv_do_step5 = (TextView) findViewById(R.id.tv_do_step5);
		TextView tv_do_step6 = (TextView) findViewById(R.id.tv_do_step6);
		TextView tv_do_step7 = (TextView) findViewById(R.id.tv_do_step7);
		TextView tv_go_doctor = (TextView) findViewById(R.id.tv_go_doctor);
		Button bt_call = (Button) findViewById(R.id.bt_call);
		Button bt_share= (Button) findViewById(R.id.bt_share);
		RelativeLayout rl_diagnose = (RelativeLayout) findViewById(R.id.rl_diagnose);
		LinearLayout ll_go_doctor =(LinearLayout) findViewById(R.id.ll_go_doctor);
		LinearLayout ll_makecall = (LinearLayout) findViewById(R.id.ll_makecall);
		
		bt_collect.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		bt_call.setOnClickListener(this);
		rl_diagnose.setOnClickListener(this);
		tv_cname.setText(firstAid_bean.getC_name());
		ssdk_TitleName=firstAid_bean.getC_name();
		//1
		if(firstAid_bean.getDo_step1() != null){
			String content = firstAid_bean.getDo_step1();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			// Only step 1 feeds the share text. Later steps are displayed but never shared.
			ssdk_content1 =content2;
			tv_do_step1.setText(content2);
		}else{
			tv_do_step1.setVisibility(View.GONE);
		}
		//2
		if(firstAid_bean.getDo_step2() != null){
			String content = firstAid_bean.getDo_step2();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			tv_do_step2.setText(content2);
		}else{
			tv_do_step2.setVisibility(View.GONE);
		}
		//3
		if(firstAid_bean.getDo_step3() != null){
			String content = firstAid_bean.getDo_step3();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			tv_do_step3.setText(content2);
		}else{
			tv_do_step3.setVisibility(View.GONE);
		}
		//4
		if(firstAid_bean.getDo_step4() != null){
			String content = firstAid_bean.getDo_step4();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			tv_do_step4.setText(content2);
		}else{
			tv_do_step4.setVisibility(View.GONE);
		}
		//5
		if(firstAid_bean.getDo_step5() != null){
			String content = firstAid_bean.getDo_step5();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			tv_do_step5.setText(content2);
		}else{
			tv_do_step5.setVisibility(View.GONE);
		}
		//6
		if(firstAid_bean.getDo_step6() != null){
			String content = firstAid_bean.getDo_step6();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			tv_do_step6.setText(content2);
		}else{
			tv_do_step6.setVisibility(View.GONE);
		}
		//7
		if(firstAid_bean.getDo_step7() != null){
			String content = firstAid_bean.getDo_step7();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			tv_do_step7.setText(content2);
		}else{
			tv_do_step7.setVisibility(View.GONE);
		}
		String go_doctor = firstAid_bean.getGo_doctor();
		// Unlike the steps, an empty string also counts as missing here. The whole go-doctor
		// container is hidden, not just the TextView.
		if(go_doctor != null && go_doctor.length()>0){
			go_doctor = go_doctor.replace("\\r", "");
			String content2 = go_doctor.replace("\\n", "\n");
			tv_go_doctor.setText(content2);
		}else{
			ll_go_doctor.setVisibility(View.GONE);
		}
		// When there is no call text, both the call block and the call button are hidden. That
		// leaves no way to reach the dial action for this entry.
		if(firstAid_bean.getMakecall() != null && firstAid_bean.getMakecall().length()>0){
			String content = firstAid_bean.getMakecall();
			content = content.replace("\\r", "");
			String content2 = content.replace("\\n", "\n");
			tv_makecall.setText(content2);
		}else{
			ll_makecall.setVisibility(View.GONE);
			bt_call.setVisibility(View.GONE);
		}
		
	}
	/**
	 * The first_aid_tile parameter shadows the field of the same name. Both hold the same value
	 * when this is called from onCreate.
	 */
	private void initData(String first_aid_tile) {
		//⒈清空
		list_first.clear();
		//⒉查询数据库
		firstAid_bean = DiseasequeryUtils.query_First(first_aid_tile);
		// Caches the id so later requests and share links do not reread the bean.
		first_aid_id = firstAid_bean.getId();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.bt_share:
			// Share does not open directly. It first asks for the user status, and only a "200"
			// reply opens the share dialog.
			getUseState_Request();
			break;
		case R.id.bt_collect:
			SaveFirst_aid_Request(first_aid_id,first_aid_tile);
			break;
		case R.id.bt_call:
			// ACTION_DIAL only opens the dialer with the number in the URI filled in, and needs no
			// call permission. The user still has to press call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:120"));  
			startActivity(intent);
			break;
		case R.id.rl_diagnose:
			// The device UUID is sent as the "name" parameter of the praise request.
			zan_Request(first_aid_id,getDevice_UID());
			break;

		default:
			break;
		}
	}
	/**
	 * 收藏
	 * @param first_aid_id
	 * @param name 
	 */
	private void SaveFirst_aid_Request(String first_aid_id, String name) {
		RequestParams params = new RequestParams();
		params.add("id", first_aid_id);
		// The fixed type value is sent with every collect request from this screen.
		params.add("type", "3");
		params.add("name", name);
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String code = meta.getString("code");
					String message = meta.getString("message");
					// Only code "200" switches the button to the collected drawable. Every other
					// code just shows the server message, leaving the button as it was.
					if("200".equals(code)){
						THToast.showText(First_aid_content_activity.this, message);
						bt_collect.setBackgroundResource(R.drawable.shouc2);
					}else{
						THToast.showText(First_aid_content_activity.this, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(First_aid_content_activity.this, message);
				} catch (Exception e) {
					// Reached when the failure body is not JSON or lacks meta.message. A generic
					// toast replaces the server message.
					THToast.showText(First_aid_content_activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/collection", params, this, handlerHandler, true);
	}
	/**
	 * 点赞
	 * @param name 
	 */
	private void zan_Request(String first_aid_id, String name) {
		RequestParams params = new RequestParams();
		params.add("id", first_aid_id);
		params.add("name", name);
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String code = meta.getString("code");
					String message = meta.getString("message");
					if("200".equals(code)){
						THToast.showText(First_aid_content_activity.this, message);
					}else{
						THToast.showText(First_aid_content_activity.this, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(First_aid_content_activity.this, message);
				} catch (Exception e) {
					THToast.showText(First_aid_content_activity.this, "网络异常");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("aid/praise", params, this, handlerHandler, true);
	}
	/**
	 * 是否有收藏
	 */
	private void getCollect_Request(String aid_id) {
		RequestParams params = new RequestParams();
		params.add("id", aid_id);
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String data = jb.getString("data");
					if("N".equals(data)){
						bt_collect.setBackgroundResource(R.drawable.shouc);
					}else{
						bt_collect.setBackgroundResource(R.drawable.shouc2);
					}
				} catch (Exception e) {
					THLog.e(TAG, "请求失败");
					e.printStackTrace();
				}
			}

			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(First_aid_content_activity.this, message);
				} catch (Exception e) {
					THLog.e(TAG, "请求失败");
					e.printStackTrace();
				}
			}
		};
		// Unlike the other requests here, this one passes false as the last argument.
		HttpRequest.post("aid/collection", params, this, handlerHandler,false);
	}
	/**
	 * 查询用户状态，成功后打开分享
	 */
	private void getUseState_Request() {
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String code = meta.getString("code");
					if("200".equals(code)){
						showShare();
					}
				} catch (Exception e) {
					THToast.showText(First_aid_content_activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject jb = new JSONObject(responseString);
					JSONObject meta = jb.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(First_aid_content_activity.this, message);
				} catch (Exception e) {
					THToast.showText(First_aid_content_activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/status", null, this, handlerHandler, true);
	}
	/**
     * @功能描述 : 获取UUID（通用唯一识别码）用于当做设备的唯一标识
     * @return
     */
    private String getDevice_UID() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null result into the text "null". Because of that,
        // hashCode below never meets a null even when there is no device id or SIM.
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                                                                           Settings.Secure.ANDROID_ID);
        // The most significant half is the Android ID hash. The least significant half holds the
        // device ID hash in its upper 32 bits and the SIM serial hash, unsigned, in its lower 32.
        // The same three inputs always give the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32)
                | (tmSerial.hashCode() & 0xffffffffL));
        return deviceUuid.toString();
    }
    /**
     * 分享调用
     */
    private void showShare() {
    	// Initialises the share SDK on every call, then builds a fresh OnekeyShare each time the
    	// dialog opens.
    	ShareSDK.initSDK(this);
    	OnekeyShare oks = new OnekeyShare();
    	//关闭sso授权 
    	oks.disableSSOWhenAuthorize(); 
    	// title标题，微信、QQ、QQ空间等平台使用  
    	oks.setTitle(ssdk_TitleName);
    	// TitleUrl QQ和QQ空间跳转链接  
    	oks.setTitleUrl(HttpRequest.getUrl()+"firstaidShare.html"+"?id="+first_aid_id);
    	// The default text always ends with "...". Text longer than 70 characters is cut to its
    	// first 60, so a 65-character step is shared whole while an 80-character one keeps 60.
    	// Texts of 61 to 70 characters are therefore longer than some cut ones.
    	if(ssdk_content1.length()>70){
    		oks.setText("不同情况的应对方法和步骤："+ssdk_content1.substring(0, 60)+"...");
    	}else{
    		oks.setText("不同情况的应对方法和步骤："+ssdk_content1+"...");
    	}
    	// imagePath是图片的本地路径  
    	oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.self_diagnosis/logo.png");
    	oks.setSite("瑞康医生");
    	oks.setSiteUrl(HttpRequest.getUrl()+"firstaidShare.html"+"?id="+first_aid_id);
    	// 按平台定制分享内容  
    	oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {  
              @Override  
              public void onShare(Platform platform, Platform.ShareParams paramsToShare) {  
                  // Weibo gets a single text holding the title, up to 30 characters of step 1 and
                  // the share URL. For a 45-character step, the first 30 are kept, followed by
                  // "..." and the link.
                  if("SinaWeibo".equals(platform.getName())){  
                	  if(ssdk_content1.length()>30){
  						paramsToShare.setText(ssdk_TitleName+" --不同情况的应对方法和步骤："+ssdk_content1.substring(0, 30)+"..."+HttpRequest.getUrl()+"firstaidShare.html"+"?id="+first_aid_id); 
  					}else{
  						paramsToShare.setText(ssdk_TitleName+" --不同情况的应对方法和步骤："+ssdk_content1+"..."+HttpRequest.getUrl()+"firstaidShare.html"+"?id="+first_aid_id);
  					}
                  }else if ("Wechat".equals(platform.getName())) {//微信好友   
                	  paramsToShare.setShareType(Platform.SHARE_WEBPAGE); 
                	  paramsToShare.setUrl(HttpRequest.getUrl()+"firstaidShare.html"+"?id="+first_aid_id);
                	  if(ssdk_content1.length()>70){
                		  paramsToShare.setText("不同情况的应对方法和步骤："+ssdk_content1.substring(0, 50)+"...");
                	  }else{
                		  paramsToShare.setText("不同情况的应对方法和步骤："+ssdk_content1+"...");
                	  }
                	
                	  THLog.e(TAG, HttpRequest.getUrl()+"firstaidShare.html"+"?id="+first_aid_id);
  				}else if ("WechatMoments".equals(platform.getName())) {//微信朋友圈  
  					paramsToShare.setShareType(Platform.SHARE_WEBPAGE); 
  					paramsToShare.setTitle(ssdk_TitleName);
  					paramsToShare.setUrl(HttpRequest.getUrl()+"firstaidShare.html"+"?id="+first_aid_id);
  				}
           }});
    	// 设置分享事件回调  
    	SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this,handler);
    	oks.setCallback(platformActionListener);
    	// 启动分享GUI  
    	oks.show(this);
	}
	/**
	 * Created on the main thread with no explicit Looper, so it runs messages on the UI thread
	 * where toasts and dialogs are allowed. Only what == 9 is acted on, and any other code falls
	 * through silently.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 9:
				//分享成功
				THToast.showText(First_aid_content_activity.this, "分享成功");
				CustomGoldAnimationDialog cga = new CustomGoldAnimationDialog(First_aid_content_activity.this);
				// The dialog text is fixed in code. This handler does not check whether any coins
				// were granted.
				cga.show(First_aid_content_activity.this, "恭喜获得3金币",false, true,null);
				break;
			default:
				break;
			}
		};
	};

}
