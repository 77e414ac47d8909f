/*
 * Signs the user in, either with an account and password posted to "user/login" with type "11", or
 * through a ShareSDK platform whose profile data goes through MyHandler into a second "user/login"
 * post with type "12". After a login succeeds, local family records are sent through
 * PullPersonInfo_HttpRequest and "login_state" is set in SPUtils. The activity then finishes,
 * unless it was opened with from "pointStore" or "advert"; in that case it fetches a redirect URL
 * and posts it to that caller's static handler before finishing. onResume reads from and
 * currentUrl out of the Intent, and the response callbacks use them later. Remember-me state is
 * kept in SPUtils under "ISCHECK", "userNumber" and "passWord".
 */
package com.alveren.self_diagnosis.login_register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alveren.self_diagnosis.Advert_MainWebView_Activity;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Symptom_CloudPersonJson_bean;
import com.alveren.self_diagnosis.common.AES;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.point_store.CreditActivity;
import com.alveren.self_diagnosis.point_store.PointStoreActivty;
import com.alveren.self_diagnosis.untils.Regularexpression;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录类
 * @ClassName: Login_Activity
 */
public class Login_Activity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private static final String TAG = "Login_Activity";
    private ImageButton ib_delete1, ib_delete2;
    private Button bt_longin;
    private EditText tv_longin_number, tv_longin_password;
    private CheckBox cb_remeber;
    private MyHandler handler;
    /**
     * Progress dialog set only by diaologshow, which only the third-party login clicks call.
     * Password-login success, third-party failure, onRestart and onDestroy close it.
     */
    private Dialog dialog;
    //第三方登录相关的

    private String tokenID;
    /**
     * Profile fields filled from the platform's PlatformDb in authorize and onComplete. onComplete
     * then rewrites userId with a platform prefix and userGender as "0" or "1".
     */
    private String userGender;
    private String userIcon;
    private String userId;
    private String nickname;
    /**
     * Caller tag and redirect URL, read again from the launching Intent on every onResume. from
     * decides whether a successful login finishes here or goes on to getGoldStore_Request.
     */
    private String from;
    private String currentUrl;
    private List<Symptom_CloudPersonJson_bean.DataEntity.RowsEntity> list_rows =
            new ArrayList<Symptom_CloudPersonJson_bean.DataEntity.RowsEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(this, "登录");//设置标题
        // The handler is created in onCreate on the main thread, so messages sent from onComplete
        // are handled on the main thread's looper.
        handler = new MyHandler();
        initView();
        // The flag defaults to false, so on a first launch both fields stay empty.
        // setChecked(true) runs the listener set in initView, whose checked branch only logs, so
        // the stored values are not wiped before they are read.
        boolean ischeck = (boolean) SPUtils.get(Login_Activity.this, "ISCHECK", false);
        if (ischeck) {
            cb_remeber.setChecked(true);
            tv_longin_number.setText((CharSequence) SPUtils.get(Login_Activity.this, "userNumber", ""));
            tv_longin_number.requestFocus();
            tv_longin_password.setText((CharSequence) SPUtils.get(Login_Activity.this, "passWord", ""));
        }
    }

    /**
     * 显示正在登录中，请稍后
     */

    private void diaologshow() {
        // The cancel callback is empty, and nothing here stops an authorization or request that
        // has already started when the user dismisses the dialog.
        dialog = ProgressHUD.show(this, "正在登录中..请稍后", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_longin_number = (EditText) findViewById(R.id.tv_longin_number);
        tv_longin_password = (EditText) findViewById(R.id.tv_longin_password);
        TextView back_iv = (TextView) findViewById(R.id.back_iv);
        TextView tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
        TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
        cb_remeber = (CheckBox) findViewById(R.id.cb_remeber);
        FrameLayout fl_wx = (FrameLayout) findViewById(R.id.fl_wx);
        FrameLayout fl_wb = (FrameLayout) findViewById(R.id.fl_wb);
        FrameLayout fl_qq = (FrameLayout) findViewById(R.id.fl_qq);
        bt_longin = (Button) findViewById(R.id.bt_longin);
        ib_delete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ib_delete2 = (ImageButton) findViewById(R.id.ib_delete2);
        // The clear buttons start hidden. The TextWatchers below show each one once its field has
        // text.
        ib_delete1.setVisibility(View.GONE);
        ib_delete2.setVisibility(View.GONE);
        bt_longin.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        tv_zhuce.setOnClickListener(this);
        ib_delete2.setOnClickListener(this);
        ib_delete1.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        fl_wx.setOnClickListener(this);
        fl_wb.setOnClickListener(this);
        fl_qq.setOnClickListener(this);
        // Unchecking wipes the stored flag, number and password at once. Checking only logs; the
        // credentials are saved later, and only after a successful password login.
        cb_remeber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    THLog.e("cb_remember_user", "记住密码已经选中");
                } else {
                    SPUtils.put(Login_Activity.this, "ISCHECK", false);
                    SPUtils.put(Login_Activity.this, "userNumber", "");
                    SPUtils.put(Login_Activity.this, "passWord", "");
                    THLog.e("cb_remember_user", "取消记住密码");
                }
            }

        });
        tv_longin_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, deleting the last character leaves length 0, which hides ib_delete1
                // again.
                if (s.length() == 0) {
                    ib_delete1.setVisibility(View.GONE);
                } else {
                    ib_delete1.setVisibility(View.VISIBLE);
                }
                // The button gets the rect_dl2 background only when both fields are non-empty. The
                // password watcher repeats this test, so an edit in either field keeps the look
                // current.
                if (TextUtils.isEmpty(tv_longin_number.getText()) || TextUtils.isEmpty(tv_longin_password.getText())) {
                    bt_longin.setBackgroundResource(R.drawable.rect_dl);
                } else {
                    bt_longin.setBackgroundResource(R.drawable.rect_dl2);
                }

            }
        });
        // Mirrors the number watcher, for the password field and ib_delete2.
        tv_longin_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ib_delete2.setVisibility(View.GONE);
                } else {
                    ib_delete2.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(tv_longin_number.getText()) || TextUtils.isEmpty(tv_longin_password.getText())) {
                    bt_longin.setBackgroundResource(R.drawable.rect_dl);
                } else {
                    bt_longin.setBackgroundResource(R.drawable.rect_dl2);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view registered in initView and dispatches on the
        // view id.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ib_delete1:
                // Setting "" fires afterTextChanged, which hides the clear button and restores the
                // rect_dl background.
                tv_longin_number.setText("");
                break;
            case R.id.ib_delete2:
                tv_longin_password.setText("");
                break;
            case R.id.tv_zhuce:
                Intent intent_tv_zhuce = new Intent(this,Register_Activity.class);
                startActivity(intent_tv_zhuce);
                break;
            case R.id.bt_longin:
                // Both values are trimmed, then checked in order: empty, then the
                // Regularexpression.isPassWord format, then length under 6. A five-character
                // password that passes the format check is still rejected by the length check.
                String username = tv_longin_number.getText().toString().trim();
                String password = tv_longin_password.getText().toString().trim();
                if (!"".equals(username) && !"".equals(password)) {
                    if (!Regularexpression.isPassWord(password)) {
                        THToast.showText(this,"密码格式不正确~");
                        return;
                    }
                    if (password.length()<6){
                        THToast.showText(this,"密码长度需要6-16位");
                        return;
                    }
                    Login_Request(username,password);
                } else {
                    THToast.showText(this, "输入不能为空");
                }
                break;
            case R.id.tv_forget:
                Intent intent=new Intent(this, Forget_Password.class);
                startActivity(intent);
                break;
            // Each platform click shows the progress dialog, initializes ShareSDK, stores a short
            // tag under "Platform" in GlobalData and starts authorize. The tag matches the userId
            // prefix that onComplete adds.
            case R.id.fl_wx:
                diaologshow();
                ShareSDK.initSDK(this);
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                GlobalData.getInstance().setGlobalData("Platform", "wx");
                authorize(wx);
                break;
            case R.id.fl_wb:
                diaologshow();
                ShareSDK.initSDK(this);
                Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
                GlobalData.getInstance().setGlobalData("Platform", "wb");
                authorize(wb);
                break;
            case R.id.fl_qq:
                diaologshow();
                ShareSDK.initSDK(this);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                GlobalData.getInstance().setGlobalData("Platform", "qq");
                authorize(qq);
                break;
            default:
                break;
        }
    }
    /**
     * 执行授权,获取用户信息
     */

    private void authorize(Platform plat) {
        // The cached values are read only while an earlier authorization is still valid. showUser
        // below runs in every case, and its result in onComplete overwrites these fields.
        if (plat.isAuthValid()) {//如果已是授权状态，读取之前授权的用户信息
            tokenID = plat.getDb().getToken();
            userGender = plat.getDb().getUserGender();
            userIcon = plat.getDb().getUserIcon();
            userId = plat.getDb().getUserId();
            nickname = plat.getDb().getUserName();
            if (userId != null) {
                Log.e(TAG, plat.getName() + "platformName--自动登录-openId----" + userId + "---nickname---" + nickname
                        + "--UserIcon--" + userIcon + "--UserGender-" + userGender + "--");
            }
        }
        //设置第三方登录状态监听器
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        // This activity is the registered listener, so the profile request ends in onComplete,
        // onError or onCancel.
        plat.showUser(null);
    }

    /**
     * 网络请求--数据
     */
    private void Login_Request(String phoneNumber,String pass){
        // Same endpoint as ThirdLogin_Request; the type value "11" here versus "12" there
        // separates password login from platform login.
        RequestParams params = new RequestParams();
        params.add("username", phoneNumber);
        // Only the AES-encrypted form of the password is posted, using a fixed key.
        params.add("password", AES.encrypt(pass,"YOUR_AES_KEY_16B"));
        params.add("type", "11");
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String code = meta.getString("code");
                    String message = meta.getString("message");
                    // On code "200": save credentials if remember-me is checked, sync family
                    // records, set login_state, then route on from. Any other code shows the
                    // server message. In both cases the dialog is then closed if present.
                    if (code.equals("200")) {
                        // The saved values are read again from the fields and trimmed like the
                        // parameters. The password is stored as typed, not in its encrypted form.
                        if (cb_remeber.isChecked()) {
                            THLog.e("cb_remember_user", "已经记住密码");
                            SPUtils.put(Login_Activity.this, "ISCHECK", true);
                            SPUtils.put(Login_Activity.this, "userNumber", tv_longin_number.getText().toString().trim());
                            SPUtils.put(Login_Activity.this, "passWord", tv_longin_password.getText().toString().trim());
                            THLog.e(TAG, tv_longin_number.getText().toString().trim() + "记住密码已经选中");
                        }
                        String infor = PullPersonInfo_HttpRequest.initJsonPersonInfoData(Login_Activity.this);
                        PullPersonInfo_HttpRequest.pull_InfoRequset(Login_Activity.this, infor);
                        SPUtils.put(Login_Activity.this,"login_state",true);
                        // Evaluates as (from non-null and "pointStore") or "advert", so it is true
                        // for exactly those two values. With from null, the activity simply
                        // finishes.
                        if (from != null && "pointStore".equals(from) || "advert".equals(from)) {
                            getGoldStore_Request();
                        } else {
                            finish();}
                    } else {THToast.showText(Login_Activity.this, message);}
                    // dialog stays null on a plain password login unless a third-party button was
                    // tapped earlier, hence the null check.
                    if (dialog != null) {if (dialog.isShowing()) {dialog.dismiss();}}
                } catch (JSONException e) {e.printStackTrace();}
            }
            @Override
            public void handlerFailure(String responseString) {
                THLog.e("cb_remember_user", "已经记住密码");
                try {
                    // A failure body is expected to be JSON with meta.message. If it cannot be
                    // parsed, a generic toast is shown instead.
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Login_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Login_Activity.this, "获取不到数据");
                }

            }
        };
        HttpRequest.post("user/login", params, Login_Activity.this, handerHandler, true);
    }
    // 网络请求_第三方登录--数据
    private void ThirdLogin_Request(String uuid,String nickname,String face,String userGender){
        // The uuid is the prefixed platform id (e.g. "qq123"), gender arrives as "0" or "1", and
        // birthday is always sent empty.
        RequestParams params = new RequestParams();
        params.add("type", "12");
        params.add("gender", userGender);
        params.add("birthday", "");
        params.add("uuid", uuid);
        params.add("nickname", nickname);
        params.add("face", face);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    String code = meta.getString("code");
                    // Unlike password login, the server message is shown whatever the code, and
                    // the dialog is not closed on success here. onRestart or onDestroy closes it
                    // later.
                    if ("200".equals(code)) {
                        String infor = PullPersonInfo_HttpRequest.initJsonPersonInfoData(Login_Activity.this);
                        PullPersonInfo_HttpRequest.pull_InfoRequset(Login_Activity.this, infor);
                        SPUtils.put(Login_Activity.this,"login_state",true);
                        if (from != null && "pointStore".equals(from) || "advert".equals(from)) {
                            getGoldStore_Request();
                        } else {
                            finish();}
                    }
                    THToast.showText(Login_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Login_Activity.this, "第三方登录异常，请重试");
                }
            }
            @Override
            public void handlerFailure(String responseString) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Login_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Login_Activity.this, "第三方登录异常，请重试");
                }
            }
        };
        HttpRequest.post("user/login", params, Login_Activity.this, handerHandler, true);
    }

    /**
     * 第三方登录回调
     */
    private static final int MSG_AUTH_COMPLETE = 4;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the profile-info action is handled; results of other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {//获取用户信息的动作
            PlatformDb platDB = platform.getDb();//获取数平台数据DB
            tokenID = platDB.getToken();
            userGender = platDB.getUserGender();
            userIcon = platDB.getUserIcon();
            userId = platDB.getUserId();
            nickname = platDB.getUserName();
            //通过sdk提供的数据库操作类直接获取数据库的内容，username,token,平台名字等
            Message msg = handler.obtainMessage();
            // MyHandler matches on this value to start ThirdLogin_Request.
            msg.what = MSG_AUTH_COMPLETE;
            // Prefixes the id with the platform tag, e.g. name "QQ" with id "123" gives "qq123".
            // Other platform names leave the id unchanged.
            switch (platform.getName()) {
                case "QQ":
                    userId = "qq" + userId;
                    break;
                case "Wechat":
                    userId = "wx" + userId;
                    break;
                case "SinaWeibo":
                    userId = "wb" + userId;
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("tokenID", tokenID);
            // "f" becomes "0"; anything else, including null or "m", becomes "1".
            if ("f".equals(userGender)) {userGender = "0";} else {userGender = "1";}
            bundle.putString("userGender", userGender);
            bundle.putString("userIcon", userIcon);
            bundle.putString("userId", userId);
            bundle.putString("nickname", nickname);
            msg.setData(bundle);
            // Passes the data to MyHandler, so ThirdLogin_Request starts on the main thread.
            // tokenID is bundled but MyHandler does not read it.
            handler.sendMessage(msg);
            THLog.e(TAG, "===快捷登录成功===" + platform.getName());

        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors and cancels are only logged. The progress dialog stays up until onRestart or
        // onDestroy closes it.
        throwable.printStackTrace();
        THLog.e(TAG, "===快捷登录异常===" + platform.getName());
        THLog.e(TAG, "" + throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        THLog.e(TAG, "===取消登录===" + platform.getName());
    }

    /**
     * 消息回调处理
     */
    private class MyHandler extends Handler {
        /**
         * Unpacks the bundle built in onComplete. Any other what value is ignored.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTH_COMPLETE:
                    Bundle bundle = msg.getData();
                    String userGender = bundle.getString("userGender");
                    String userIcon = bundle.getString("userIcon");
                    String userId = bundle.getString("userId");
                    String nickname = bundle.getString("nickname");
                    ThirdLogin_Request(userId,nickname,userIcon,userGender);
                    break;
            }
        }
    }

    /* ---------------------------------登录积分部分---------------------------------------*/

    /**
     * 获取积分商城数据
     */
    private void getGoldStore_Request() {
        // Sends currentUrl as "redirect". On a "200" reply, the response's "data" string is the
        // URL handed on to the caller.
        RequestParams params = new RequestParams();
        params.put("redirect", currentUrl);
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    // "data" is read before the code is checked, so a reply without it throws and
                    // shows the retry toast.
                    String url = jsonObject.getString("data");
                    String code = meta.getString("code");
                    if ("200".equals(code)) {
                        // The static flag on CreditActivity is set before the URL is passed on.
                        CreditActivity.IS_WAKEUP_LOGIN = true;//处理 双重唤醒登录
                        // Messages come from the static handlers of both possible callers and
                        // carry the same bundle and what 2. Only the one matching from is sent,
                        // and the activity finishes after any "200" reply.
                        Message msg = PointStoreActivty.Myhandler.obtainMessage();
                        Message msg2 = Advert_MainWebView_Activity.Myhandler.obtainMessage();
                        //携带url去登录
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        THLog.e("data----",url);
                        msg.setData(bundle);
                        msg.what = 2;
                        msg2.setData(bundle);
                        msg2.what = 2;
                        if (from != null && "pointStore".equals(from)) {
                            PointStoreActivty.Myhandler.sendMessage(msg);
                            THLog.e("from---pointStore-","pointStore--");
                        } else if (from != null && "advert".equals(from)) {
                            Advert_MainWebView_Activity.Myhandler.sendMessage(msg2);
                            THLog.e("from---advert-","advert---");
                        }
                        finish();
                    }
                } catch (Exception e) {
                    THToast.showText(Login_Activity.this, "获取不到金币商城数据，请重试");
                    e.printStackTrace();
                }
            }
            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Login_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Login_Activity.this, "获取不到金币商城数据，请重试");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/fetchDuiba", params, Login_Activity.this, handlerHandler, true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it does not stay attached to the destroyed activity's window.
        if (dialog != null && dialog.isShowing()) {dialog.dismiss();}

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity returns after being stopped, for instance after another screen covered
        // it, any progress dialog still showing is closed.
        if (dialog != null && dialog.isShowing()) {dialog.dismiss();}
    }

    //获取带入登录的数据
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Read again on every resume, so the login callbacks see the values from the Intent that
        // launched this activity.
        from = getIntent().getStringExtra("from");
        currentUrl = intent.getStringExtra("currentUrl");
        THLog.e(TAG, currentUrl + " --currentUrl--??");
    }
}
