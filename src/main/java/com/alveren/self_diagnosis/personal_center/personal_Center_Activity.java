/*
 * Shows the user's personal center. Each onStart either posts to "user/basicInfo" when the network
 * is up and fills in name, phone and avatar from the reply, or shows the logged-out layout. The
 * reply's meta is kept in metaEntity, and onClick treats a meta code of 200 as being logged in:
 * gated rows open their screen only then and open Login_Activity otherwise. Logout posts
 * "user/logout", opens Main2Activity, clears any stored third-party authorization for the platform
 * recorded in GlobalData, and finishes. Sharing uses ShareSDK's one-key share dialog, with
 * per-platform changes to the shared content.
 */
package com.alveren.self_diagnosis.personal_center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_BaseInfo_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.common.NetworkConnected;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zhy.autolayout.AutoLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class personal_Center_Activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="personal_Center_Activity";
	private CircleImageView iv_touxiang;
	private TextView tv_nicheng;
	private TextView tv_phone_number;
	private Button bt_logout;
	/**
	 * Username from the latest basicInfo reply whose code was 200; passed to the feedback screen
	 * as the "userName" extra.
	 */
	private String userName;
	private String userIcon;
	/**
	 * Stays null until the first basicInfo reply is parsed; onClick treats null or any code other
	 * than 200 as logged out.
	 */
	private Personal_BaseInfo_JsonBean.MetaEntity metaEntity;
	private Personal_BaseInfo_JsonBean.DataEntity dataEntity;
	private TextView tv_login;
	/**
	 * Copied from the reply and pushed to GlobalData under "password_exist", so other screens can
	 * read whether a password is set.
	 */
	private String password_exist;
	/**
	 * Built once in onCreate and reused for every avatar load; the logo drawable is shown while
	 * loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String inviteCode;
	private String getInviteMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnal_center);
		setTitle(this, "个人中心");
		AutoLayout.getInstance().auto(this);
		
		// Read with "" as the default and only logged here; a successful basicInfo reply
		// overwrites it.
		userIcon = (String) GlobalData.getInstance().getGlobalData("userIcon","");
        THLog.e(TAG, "================"+userIcon);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.logo) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.logo) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.logo) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
		.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
		.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
		.displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐入的动画时间
		.build(); // 构建完成
		// Must follow setContentView, because initView looks up views in that layout.
		initView();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one when this
		// instance is reused.
		setIntent(intent);
	}
	/**
	 * Binds every clickable row and the logout button to this activity's single onClick, and
	 * caches the widgets that onStart and the request callbacks update.
	 */
	private void initView() {
		RelativeLayout rl_touxiang=(RelativeLayout) findViewById(R.id.rl_touxiang);
		RelativeLayout rl_wodezizhenjilu=(RelativeLayout) findViewById(R.id.rl_wodezizhenjilu);
		RelativeLayout rl_yijianfankui=(RelativeLayout) findViewById(R.id.rl_yijianfankui);
		RelativeLayout rl_fenxiang=(RelativeLayout) findViewById(R.id.rl_fenxiang);
		RelativeLayout rl_guanyuwomen=(RelativeLayout) findViewById(R.id.rl_guanyuwomen);
		RelativeLayout rl_mianze=(RelativeLayout) findViewById(R.id.rl_mianze);
		RelativeLayout rl_shouchang=(RelativeLayout) findViewById(R.id.rl_shouchang);
		RelativeLayout rl_getglod=(RelativeLayout) findViewById(R.id.rl_getglod);
		RelativeLayout rl_yaoqing=(RelativeLayout) findViewById(R.id.rl_yaoqing);
		
		iv_touxiang = (CircleImageView) findViewById(R.id.iv_touxiang);
		tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		bt_logout = (Button) findViewById(R.id.bt_logout);
		tv_login = (TextView) findViewById(R.id.tv_login);
		rl_touxiang.setOnClickListener(this);
		rl_wodezizhenjilu.setOnClickListener(this);
		rl_yijianfankui.setOnClickListener(this);
		rl_fenxiang.setOnClickListener(this);
		rl_guanyuwomen.setOnClickListener(this);
		rl_mianze.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		rl_shouchang.setOnClickListener(this);
		rl_getglod.setOnClickListener(this);
		rl_yaoqing.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_yaoqing:
            //邀请码
			if(metaEntity !=null &&metaEntity.getCode()==200){
				Intent intent_share=new Intent(this,Personal_shareAPPcode_Activity.class);
				startActivity(intent_share);
				
			}else{
				Intent intent_login = new Intent(this,Login_Activity.class);
				startActivity(intent_login);
			}
			
			break;
		case R.id.rl_touxiang:   //点击头像和昵称跳到个人资料页面
			if(metaEntity !=null&&metaEntity.getCode()==200){
				Intent intent_touxiang=new Intent(this,Personal_Info_Activity.class);
				startActivity(intent_touxiang);
			}else{
				
				Intent intent_touxiang=new Intent(this,Login_Activity.class);
				startActivity(intent_touxiang);
				
			}
		   
			break;
		case R.id.rl_wodezizhenjilu:    ///我的自诊记录
			if(metaEntity !=null &&metaEntity.getCode()==200){
				Intent intent1=new Intent(this,Personal_MySymtomHistoryListview_Activity.class);
				startActivity(intent1);
			}else{
				Intent intent1=new Intent(this,Login_Activity.class);
				startActivity(intent1);
			}
			break;
			
		case R.id.rl_shouchang:    ///我的收藏
			if(metaEntity !=null &&metaEntity.getCode()==200){
				Intent intent_fl_collect = new Intent(this,Personal_MyCollect_Activity.class);
				startActivity(intent_fl_collect);
			}else{
				Intent intent_login = new Intent(this,Login_Activity.class);
				startActivity(intent_login);
			}
			
			break;
		case R.id.rl_getglod:    //领取金币
			if(metaEntity !=null &&metaEntity.getCode()==200){
				Intent intent_getGold=new Intent(this,Personal_GetGold_Activity.class);
				startActivity(intent_getGold);
			}else{
				Intent intent_login = new Intent(this,Login_Activity.class);
				startActivity(intent_login);
			}

			break;
		case R.id.rl_fenxiang:    ///分享给好友
			// Sharing, about-us and the disclaimer need no login, so they skip the metaEntity
			// check.
			showShare(this);
			break;
		case R.id.rl_yijianfankui:    //意见反馈
			if(metaEntity !=null &&metaEntity.getCode()==200){
				Intent intent2=new Intent(this,personal_Suggest_activity.class);
				intent2.putExtra("userName",userName);
				startActivity(intent2);
			}else{
				Intent intent2=new Intent(this,Login_Activity.class);
				startActivity(intent2);
			}
			
			break;
		case R.id.rl_guanyuwomen:     //关于我们
			Intent intent4=new Intent(this,Personal_AboutUs_Activity.class);
			startActivity(intent4);
			break;
		case R.id.rl_mianze:            //免责声明
			
			// The dialog is final so the inner OK listener can dismiss it; only that button closes
			// it from code.
			final Dialog dialog=new Dialog(this, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.symptom_dialog_statement);
			dialog.findViewById(R.id.bt_statement_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.bt_logout:
			   ///退出登录逻辑：1.去除登录状态，2.返回首页
			Logout_Request();
			Intent intent=new Intent(this,Main2Activity.class);
			startActivity(intent);
			// "qq", "wx" and "wb" select which ShareSDK platform to clear; any other value,
			// including the "" default, skips the cleanup.
			String pingtai = (String) GlobalData.getInstance().getGlobalData("Platform", "");
			switch (pingtai) {
			case "qq":
				Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
				// removeAccount runs only when the platform holds a valid authorization.
				if(qq.isValid()){
					qq.removeAccount();   //清除OPENID和Token
				}
				break;
			case "wx":
				Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
				if(wx.isValid()){
					wx.removeAccount();
				}
				break;
			case "wb":
				Platform wb = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				if(wb.isValid()){
					wb.removeAccount();
				}

				break;
             default:
				 break;
			}

			finish();
			break;
		}
	}
	//退出登录
	private void Logout_Request(){
		// On success, code 200 sets "login_state" to false; the server's message is toasted for
		// any code. A reply that cannot be parsed shows a fallback toast instead.
		HttpResponseHandler handerHandler=new HttpResponseHandler() {
			
			@Override
			public void handlerSuccess(String responseString) {
				
				try {
					JSONObject obj=new JSONObject(responseString);
					JSONObject meta = obj.getJSONObject("meta");
					String message = meta.getString("message");
					int code = meta.getInt("code");
					if(code==200){
						SPUtils.put(personal_Center_Activity.this, "login_state", false);
					}
					THToast.showText(personal_Center_Activity.this, message);
				} catch (Exception e) {	
					THToast.showText(personal_Center_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}	
			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject obj=new JSONObject(responseString);
					JSONObject meta = obj.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(personal_Center_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(personal_Center_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/logout", null, this, handerHandler,false);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so coming back from the login or profile screens
		// refreshes the data. When offline, only the views are reset and metaEntity keeps the last
		// reply, so onClick still gates on that reply.
		if (NetworkConnected.isNetworkConnected(this)) {
			Pesonal_Center_Request();
		} else {
			bt_logout.setVisibility(View.INVISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			tv_nicheng.setText("");
			tv_phone_number.setText("");
			iv_touxiang.setImageResource(R.drawable.logo);
		}
		THLog.e(TAG, "onStart....");
	}
    @Override
	protected void onRestart() {
		super.onRestart();
		THLog.e(TAG, "onRestart....");
	}
	//个人中心接口请求 
	private void Pesonal_Center_Request() {
		
		// On code 200 the views are filled, "userID", "password_exist" and "userIcon" are stored
		// in GlobalData, and logout is shown in place of the login prompt. Any other code, for
		// example 401, shows the login prompt, and metaEntity then makes onClick send gated rows
		// to Login_Activity.
		HttpResponseHandler handerHandler=new HttpResponseHandler() {
			
			@Override
			public void handlerSuccess(String responseString) {
				Personal_BaseInfo_JsonBean personal_info = GsonUtils.jsonToBean(responseString,Personal_BaseInfo_JsonBean.class);
				dataEntity = personal_info.getData();
				metaEntity = personal_info.getMeta();
				if(metaEntity.getCode()==200){
					userName = dataEntity.getUsername();
					tv_nicheng.setText(userName);
					tv_phone_number.setText(dataEntity.getPhone());
					password_exist = dataEntity.getPassword_exist();  //是否设置密码
					inviteCode = dataEntity.getInviteCode(); //邀请码
					getInviteMsg = dataEntity.getInviteMsg(); //邀请信息
					String id = dataEntity.getId();//用户id
					GlobalData.getInstance().setGlobalData("userID",id);
					GlobalData.getInstance().setGlobalData("password_exist",password_exist);
					   
					// The avatar is loaded only for a non-null, non-empty image URL; otherwise the
					// view keeps its current image and "userIcon" is stored as "".
					if(dataEntity.getImage() != null && !"".equals(dataEntity.getImage())){
					   imageLoader.displayImage(dataEntity.getImage(), iv_touxiang, 
							   options);
					   userIcon = GlobalData.getInstance().setGlobalData("userIcon", dataEntity.getImage());
				    }else{
				      userIcon = GlobalData.getInstance().setGlobalData("userIcon", "");	
				    }
					bt_logout.setVisibility(View.VISIBLE);
					tv_login.setVisibility(View.INVISIBLE);
				}
				else{
						bt_logout.setVisibility(View.INVISIBLE);
						tv_login.setVisibility(View.VISIBLE);
	              }			
			}
			
			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject obj=new JSONObject(responseString);
					JSONObject meta = obj.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(personal_Center_Activity.this, message);
				} catch (Exception e) {
					e.printStackTrace();
					THToast.showText(personal_Center_Activity.this, "网络异常，获取不到数据");
				}
			}
		};
		HttpRequest.post("user/basicInfo", null, this, handerHandler,false);
	}
	//分享
	public void showShare(Context context) {
		// The SDK is initialised before the share dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		oks.setTitle("使用好友的邀请码注册安心健康APP，您和好友均可获得金币哦");
		oks.setTitleUrl("http://www.health-app.example/");
		oks.setText("安心健康-自诊自查、疾病大全、用药助手、急救常识、健康资讯，24h呵护您和家人的健康！");

		// The image is read from this fixed path on external storage.
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.self_diagnosis/logo.png");

		oks.setSite("安心健康");
		oks.setSiteUrl("http://www.health-app.example/"); 
		
		// Changes the shared content only for the four platform names matched below; every other
		// platform shares the title, text, image and site values set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //判断是否是新浪微博
                if ("SinaWeibo".equals(platform.getName())) {
                    // Weibo gets a single text with the link inside it, replacing the text set
                    // above.
                    paramsToShare.setText("使用好友的邀请码注册安心健康APP，您和好友均可获得金币哦 父亲节，别忘了给家里打个电话。关爱父母健康，安心健康送您话费！...http://www.health-app.example/");
                }
                else
                	//判断是否是微信给好友
                if ("Wechat".equals(platform.getName())) {
                    // WeChat is sent as a webpage share that points at the site URL.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl("http://www.health-app.example/");
                }
                else 
                	//判断是否是腾讯qq空间
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setSite("安心健康");
                    paramsToShare.setSiteUrl("http://www.health-app.example/");
                }
                else
                	//判断是否是朋友圈
                if ("WechatMoments".equals(platform.getName())) {
                	 paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                     paramsToShare.setUrl("http://www.health-app.example/");
                     paramsToShare.setTitle("使用好友的邀请码注册安心健康APP，您和好友均可获得金币哦");
                }
            }
        });

		// 启动分享GUI
		oks.show(context);
	}
}
