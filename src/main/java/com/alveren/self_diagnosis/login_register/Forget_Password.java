/*
 * A forgot-password screen: the user enters a phone number or email address, requests a
 * verification code, types a new password twice and submits. Phone codes go through the SMS SDK,
 * whose callbacks are passed through a Handler so that UI work runs on the main thread. Email
 * codes and both reset calls are HTTP POSTs whose JSON "meta" object supplies the message shown.
 * The field phString is set when a code is requested and read later by the SMS handler. The SDK
 * event handler is registered in onCreate and unregistered in onDestroy.
 */
package com.alveren.self_diagnosis.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.NetworkConnected;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.CountDownButtonHelper;
import com.alveren.self_diagnosis.untils.Regularexpression;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码 界面
 */
public class Forget_Password extends BaseActivity implements View.OnClickListener {

    /**
     * Account field (phone or email), verification code, new password and confirmation, in that
     * order.
     */
    private EditText tv_phone_number, tv_yanzhengma, tv_newPassword, tv_configPasswordd;
    /**
     * Clear buttons paired by number with the four fields (1 account, 2 code, 3 new password, 4
     * confirmation); each is shown only while its field has text.
     */
    private ImageButton ib_delete1, ib_delete2,ib_delete3,ib_delete4;
    private Button bt_yanzma, bt_next;
    /**
     * Account string captured when a code is requested; the SMS handler's submit-success branch
     * uses this value, not the field's current text.
     */
    public String phString;

    /**
     * The SMS event handler is registered before the views are wired, so it is in place before any
     * code request can be made from the UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        setTitle(this, "忘记密码");
        AutoLayout.getInstance().auto(this);

        // 短信SDK主功能
        EventHandler eh = new EventHandler() {

            // SDK callbacks are not assumed to arrive on the UI thread, so event, result and
            // payload are packed into a Message and handled by the activity's Handler.
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }

        };
        SMSSDK.registerEventHandler(eh); // 注册短信回调
        initView();
    }

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, which is the
     * main thread, where the toasts and requests below can run.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;//事件的类型
            int result = msg.arg2;//事件是否执行成功：SMSSDK.RESULT_COMPLETE和SMSSDK.RESULT_ERROR，常量值-1表示成功及0表示失败
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            Log.e("result", "result=" + result);


            // On success the branch depends on the event type; on failure the payload is treated
            // as a Throwable whose message is expected to be JSON carrying a "detail" field.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                    Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                    // Resets the phone password using the number captured at code-request time;
                    // the new password is passed untrimmed here, unlike on the Next-button path.
                    yanzPhone_Request(phString, tv_yanzhengma.getText().toString(), tv_newPassword.getText().toString());
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//返回支持发送国家短信的列表,国家列表获取成功
                    Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                String message = ((Throwable) data).getMessage();

                try {
                    // If the error message is not JSON or lacks "detail", only the stack trace is
                    // printed and the user sees nothing.
                    JSONObject obj = new JSONObject(message);
                    String detail = obj.getString("detail");
                    THToast.showText(Forget_Password.this,detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Looks up the views, hides all clear buttons because every field starts empty, routes all
     * clicks to onClick and gives each field a watcher bound to its own clear button.
     */
    private void initView() {
        tv_phone_number = (EditText) findViewById(R.id.tv_phone_number);
        tv_yanzhengma = (EditText) findViewById(R.id.tv_yanzhengma);
        tv_newPassword = (EditText) findViewById(R.id.tv_newPassword);
        tv_configPasswordd = (EditText) findViewById(R.id.tv_configPasswordd);
        bt_yanzma = (Button) findViewById(R.id.yanzma);
        bt_next = (Button) findViewById(R.id.bt_next);//下一步
        ib_delete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ib_delete2 = (ImageButton) findViewById(R.id.ib_delete2);
        ib_delete3 = (ImageButton) findViewById(R.id.ib_delete3);
        ib_delete4 = (ImageButton) findViewById(R.id.ib_delete4);

        ib_delete1.setVisibility(View.GONE);
        ib_delete2.setVisibility(View.GONE);
        ib_delete3.setVisibility(View.GONE);
        ib_delete4.setVisibility(View.GONE);

        bt_yanzma.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        ib_delete2.setOnClickListener(this);
        ib_delete1.setOnClickListener(this);
        ib_delete3.setOnClickListener(this);
        ib_delete4.setOnClickListener(this);
        tv_phone_number.addTextChangedListener(new MyTextWatcher(ib_delete1));
        tv_yanzhengma.addTextChangedListener(new MyTextWatcher(ib_delete2));
        tv_newPassword.addTextChangedListener(new MyTextWatcher(ib_delete3));
        tv_configPasswordd.addTextChangedListener(new MyTextWatcher(ib_delete4));
    }

    /**
     * Keeps one clear button in step with its field's content and re-evaluates the whole form
     * after every edit.
     */
    public class MyTextWatcher implements TextWatcher {
        private ImageButton imageButton;

        public MyTextWatcher(ImageButton imageButton) {
            this.imageButton = imageButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every change, including the setText("") done by the clear buttons, so
         * clearing a field also hides its button and refreshes the Next style.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                imageButton.setVisibility(View.GONE);
            } else {
                imageButton.setVisibility(View.VISIBLE);
            }
            // 同时判断
            checkForm();
        }
    }

    /**
     * Changes only the Next button's background; the button stays clickable, so onClick repeats
     * the full validation.
     */
    private void checkForm() {
        if (TextUtils.isEmpty(tv_phone_number.getText()) || TextUtils.isEmpty(tv_yanzhengma.getText())||TextUtils.isEmpty(tv_newPassword.getText()) || TextUtils.isEmpty(tv_configPasswordd.getText())) {
            bt_next.setBackgroundResource(R.drawable.rect_dl);
        }else{
            bt_next.setBackgroundResource(R.drawable.rect_dl2);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the four delete ids empty their matching field.
        switch (v.getId()) {
            // 电话号码输入框上的删除按钮
            case R.id.ib_delete1:
                tv_phone_number.setText("");
                break;
            // 验证码输入框上的删除按钮
            case R.id.ib_delete2:
                tv_yanzhengma.setText("");
                break;
                // 点击获取验证码按钮
            case R.id.yanzma:
                // One field accepts either kind of account, so the value is classified: a mobile
                // pattern first, then email, otherwise an error toast.
                phString = tv_phone_number.getText().toString();

                if (Regularexpression.isMobile(phString)) {
                    if (TextUtils.isEmpty(tv_phone_number.getText().toString())) {
                        THToast.showText(this,"电话不能为空");
                        return;
                    }
                    if (!Regularexpression.isMobile(phString)) {
                        THToast.showText(this,"电话号码格式不正确");
                        return;
                    }
                    // An SMS code is requested with country code "86" only when a network is
                    // connected; offline, nothing happens and no message is shown.
                    if(NetworkConnected.isNetworkConnected(this)){
                        SMSSDK.getVerificationCode("86", phString);
                        // The countdown helper drives bt_yanzma; the finish listener restores its
                        // background, label and 14sp text size.
                        CountDownButtonHelper helper = new CountDownButtonHelper(bt_yanzma, "后重新获取验证码", 60, 1);
                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                            @Override
                            public void finish() {
                                bt_yanzma.setBackgroundResource(R.drawable.rect_yanzhengma2);
                                bt_yanzma.setText("获取验证码");
                                bt_yanzma.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            }
                        });
                        helper.start();

                    }
                } else if (Regularexpression.isEmail(phString)) {//邮箱验证码
                    // The email request is sent and the countdown started at once, without a
                    // network check and whatever the server later answers.
                    EmailCode_Request(phString);
                    CountDownButtonHelper helper = new CountDownButtonHelper(bt_yanzma, "后重新获取验证码", 60, 1);
                    helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            bt_yanzma.setBackgroundResource(R.drawable.rect_yanzhengma2);
                            bt_yanzma.setText("获取验证码");
                            bt_yanzma.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        }
                    });
                    helper.start();

                } else {
                    THToast.showText(this,"请输入正确的电话号码或者邮箱");
                }
                break;
            case R.id.ib_delete3:
                tv_newPassword.setText("");
                break;
            case R.id.ib_delete4:
                tv_configPasswordd.setText("");
                break;
            // 点击下一步按钮
            case R.id.bt_next:
                // Checks run in this order: any empty field, then matching trimmed passwords, then
                // a length of at least 6, then the isPassWord pattern. For example, "abc12 " and
                // "abc12" trim to equal strings of length 5 and stop at the length message.
                if ((TextUtils.isEmpty(tv_phone_number.getText()) || TextUtils.isEmpty(tv_yanzhengma.getText())||TextUtils.isEmpty(tv_newPassword.getText()) || TextUtils.isEmpty(tv_configPasswordd.getText()))) {
                    THToast.showText(this,"请检查，输出不能为空!");
                }else{
                    if (tv_configPasswordd.getText().toString().trim().equals(tv_newPassword.getText().toString().trim())) {
                        if (tv_configPasswordd.getText().toString().trim().length()<6) {
                            // 密码小于6位
                            THToast.showText(this,"新密码长度需要6-16位");
                            return;
                        } else if (!Regularexpression.isPassWord(tv_configPasswordd.getText().toString().trim())) {
                            THToast.showText(this,"新密码格式不正确~");
                            return;
                        }else{

                            if (!TextUtils.isEmpty(tv_yanzhengma.getText().toString())) {
                                // Routing uses the mobile pattern only, so any account text that
                                // is not a mobile number, including one that is not an email
                                // either, goes to the email reset endpoint.
                                if (Regularexpression.isMobile(tv_phone_number.getText().toString())){
                                    yanzPhone_Request(tv_phone_number.getText().toString(), tv_yanzhengma.getText().toString(), tv_newPassword.getText().toString().trim());
                                }else{
                                    yanzEmailCode_Request(tv_phone_number.getText().toString(), tv_yanzhengma.getText().toString(), tv_newPassword.getText().toString().trim());
                                }

                            }else{
                                Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }else{
                        THToast.showText(this,"两次输入的密码不一致!");
                    }
                }
                break;
        }
    }

    //获取验证码
    private void EmailCode_Request(String email) {
        RequestParams params = new RequestParams();
        params.add("email", email);
        //请求响应
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    JSONObject metaObj = obj.getJSONObject("meta");

                    // org.json's getString also returns a numeric value as its string form, so a
                    // numeric 200 compares equal to "200" further down.
                    String code = metaObj.getString("code");

                    String message = metaObj.getString("message");

                    if ("200".equals(code)) {

                    }
                    THToast.showText(Forget_Password.this,message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject metaObj = json.getJSONObject("meta");
                    String message = metaObj.getString("message");
                    THToast.showText(Forget_Password.this,message);

                } catch (Exception e) {
                    THToast.showText(Forget_Password.this,"请求邮箱验证码出现异常，请稍后重试");


                    e.printStackTrace();
                }
            }
        };

        HttpRequest.post("user/email/code", params, this, handerHandler, false);
    }

    //  验证邮箱号
    private void yanzEmailCode_Request(String email, String code, String pwd) {
        RequestParams params = new RequestParams();
        params.add("email", email);
        params.add("code", code);
        params.add("new_password", pwd);
        //请求响应
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    JSONObject metaObj = obj.getJSONObject("meta");

                    String code = metaObj.getString("code");
                    String message = metaObj.getString("message");

                    // On code "200" the message is shown, the login screen is started and this
                    // activity finishes; the message toast below then runs again for every
                    // outcome.
                    if ("200".equals(code)) {
                        THToast.showText(Forget_Password.this,message);
                        Intent intent = new Intent(Forget_Password.this, Login_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                    THToast.showText(Forget_Password.this,message);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject metaObj = json.getJSONObject("meta");
                    String message = metaObj.getString("message");
                    THToast.showText(Forget_Password.this,message);


                } catch (Exception e) {
                    // Reached when the failure body is not JSON or lacks meta.message.
                    THToast.showText(Forget_Password.this,"网络异常，请稍后重试");

                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/email/resetPwd", params, this, handerHandler, false);
    }

    //验证电话号码
    private void yanzPhone_Request(String phone, String code, String pwd) {
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("code", code);
        params.add("password", pwd);
        params.add("android", "android");

        //请求响应
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    JSONObject metaObj = obj.getJSONObject("meta");

                    String code = metaObj.getString("code");
                    String message = metaObj.getString("message");

                    // Same success rule as the email reset: only code "200" leads to the login
                    // screen and finish().
                    if("200".equals(code)){
                        THToast.showText(Forget_Password.this,message);
                        Intent intent1 = new Intent(Forget_Password.this, Login_Activity.class);
                        startActivity(intent1);
                        finish();
                    }
                    THToast.showText(Forget_Password.this,message);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject metaObj = json.getJSONObject("meta");
                    String message = metaObj.getString("message");
                    THToast.showText(Forget_Password.this,message);
                } catch (Exception e) {
                    THToast.showText(Forget_Password.this,"网络异常");
                    e.printStackTrace();
                }
            }
        };
        // Posted to "user/upPwd/phone"; as in the other requests, the final argument is passed as
        // false.
        HttpRequest.post("user/upPwd/phone", params, this, handerHandler, false);
    }

    /**
     * Unregistering here stops the SMS SDK from delivering events to the handler after the
     * activity is destroyed, so later callbacks cannot touch views that are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
    }
}
