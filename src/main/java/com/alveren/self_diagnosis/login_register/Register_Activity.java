/*
 * Runs the phone-number registration screen, which takes a phone number, an SMS code, a password
 * and its confirmation. Tapping the code button asks SMSSDK to send a code, and tapping next
 * submits that code. SMSSDK results arrive in an EventHandler, which repackages them as a Message
 * for the main-thread handler. When code submission succeeds, the handler starts the POST to
 * user/register, and a meta code of "200" in the reply opens Main2Activity. Text watchers keep
 * each field's clear button and the next button's background in step with which fields are filled.
 * The event handler is registered in onCreate and removed in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.NetworkConnected;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.CountDownButtonHelper;
import com.alveren.self_diagnosis.untils.Regularexpression;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Register_Activity";
    /**
     * Phone number, SMS code, new password and confirmation inputs. After the code is verified,
     * the handler reads the phone and confirmation fields again, so edits made while verification
     * is pending change what gets registered.
     */
    private EditText ed_phone_number, ed_yanzhengma, ed_newPassword, ed_confirmPassword;
    private Button bt_yanzma, bt_next;
    /**
     * Clear buttons for the four inputs, in the same order as the fields above.
     */
    private ImageButton ib_delete1, ib_delete2, ib_delete3, ib_delete4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_);
        setTitle(this, "注册");
        AutoLayout.getInstance().auto(this);
        //短信验证码回调，转到主线程处理
        EventHandler eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {

                // Event type, result code and payload go into arg1, arg2 and obj, and
                // handleMessage unpacks them from the same slots.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }

        };

        // Registered before initView wires the buttons, so the handler is in place before any code
        // request or submission can be made.
        SMSSDK.registerEventHandler(eh); //注册短信回调

        initView();
    }


    /**
     * Created as a field initializer, so it exists before onCreate registers the event handler
     * that posts to it. The no-argument constructor binds it to the looper of the thread building
     * the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            // Any result other than RESULT_COMPLETE is treated as a failure, and data is cast to
            // Throwable. The error message is expected to be JSON with a detail field, which is
            // shown as a toast.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    Regist_Request(ed_phone_number.getText().toString().trim(), ed_confirmPassword.getText().toString().trim());
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码成功
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    //返回支持发送验证码的国家列表
                    Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }

            } else {
                ((Throwable) data).printStackTrace();
                String str = ((Throwable) data).getMessage();
                try {
                    // A message that is not JSON, or that has no detail key, throws JSONException
                    // here, so the user sees no toast for that failure.
                    JSONObject json = new JSONObject(str);
                    String detail = json.getString("detail");

                    Toast.makeText(Register_Activity.this, detail, Toast.LENGTH_SHORT).show();
                    THLog.e(TAG, detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


    };

    private void initView() {
        ed_phone_number = (EditText) findViewById(R.id.tv_phone_number);
        ed_yanzhengma = (EditText) findViewById(R.id.tv_yanzhengma);
        ed_newPassword = (EditText) findViewById(R.id.tv_newPassword);
        ed_confirmPassword = (EditText) findViewById(R.id.tv_configPasswordd);
        bt_yanzma = (Button) findViewById(R.id.yanzma);
        bt_next = (Button) findViewById(R.id.bt_next);
        ib_delete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ib_delete2 = (ImageButton) findViewById(R.id.ib_delete2);
        ib_delete3 = (ImageButton) findViewById(R.id.ib_delete3);
        ib_delete4 = (ImageButton) findViewById(R.id.ib_delete4);
        TextView tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);

        // All four fields start empty, so every clear button starts hidden until its watcher sees
        // text.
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
        tv_xieyi.setOnClickListener(this);

        // Each of the four watchers does the same work. It shows its clear button only while the
        // field is non-empty, then calls checkForm so the next button reflects all four fields.
        ed_phone_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据TextView里面的文字数量多少来决定是否显示“清除”按钮
                if (s.length() == 0) {
                    ib_delete1.setVisibility(View.GONE);
                } else {
                    ib_delete1.setVisibility(View.VISIBLE);
                }
                checkForm();
            }
        });

        ed_yanzhengma.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据TextView里面的文字数量多少来决定是否显示“清除”按钮
                if (s.length() == 0) {
                    ib_delete2.setVisibility(View.GONE);
                } else {
                    ib_delete2.setVisibility(View.VISIBLE);
                }
                checkForm();
            }
        });
        ed_newPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据TextView里面的文字数量多少来决定是否显示“清除”按钮
                if (s.length() == 0) {
                    ib_delete3.setVisibility(View.GONE);
                } else {
                    ib_delete3.setVisibility(View.VISIBLE);
                }
                checkForm();
            }
        });
        // The confirmation field follows the same pattern with ib_delete4.
        ed_confirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据TextView里面的文字数量多少来决定是否显示“清除”按钮
                if (s.length() == 0) {
                    ib_delete4.setVisibility(View.GONE);
                } else {
                    ib_delete4.setVisibility(View.VISIBLE);
                }
                checkForm();
            }
        });

    }

    /**
     * Only swaps the next button's background: rect_dl2 when all four fields hold text, rect_dl
     * otherwise. The button stays clickable either way, so onClick repeats its own checks. Text is
     * not trimmed here, so a field holding only spaces counts as filled.
     */
    private void checkForm() {
        if (!TextUtils.isEmpty(ed_phone_number.getText()) && !TextUtils.isEmpty(ed_yanzhengma.getText())
                && !TextUtils.isEmpty(ed_newPassword.getText()) && !TextUtils.isEmpty(ed_confirmPassword.getText())) {
            bt_next.setBackgroundResource(R.drawable.rect_dl2);
        } else {
            bt_next.setBackgroundResource(R.drawable.rect_dl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete1://清除手机号
                ed_phone_number.setText("");
                break;
            case R.id.ib_delete2://清除验证码
                ed_yanzhengma.setText("");
                break;
            case R.id.yanzma://验证码获取
                // The phone number is trimmed before both checks. For example, "   " fails as
                // empty, while " 13800000000 " reaches the format check without its spaces.
                if (TextUtils.isEmpty(ed_phone_number.getText().toString().trim())) {
                    THToast.showText(this, "电话不能为空");
                    return;
                }

                if (!Regularexpression.isMobile(ed_phone_number.getText().toString().trim())) {
                    THToast.showText(this, "电话号码格式不正确");
                    return;
                }

                // With no network connection this branch does nothing at all: no request, no
                // message and no countdown.
                if (NetworkConnected.isNetworkConnected(this)) {
                    // The country code is fixed at 86. The outcome arrives later through the
                    // handler as EVENT_GET_VERIFICATION_CODE.
                    SMSSDK.getVerificationCode("86", ed_phone_number.getText().toString().trim());
                    // A new helper is built on every successful tap and started right after the
                    // request. Its finish listener restores the button's background, label and
                    // 14sp text size.
                    CountDownButtonHelper helper = new CountDownButtonHelper(bt_yanzma, "后重新获取验证码", 60, 1);

                    helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            bt_yanzma.setBackgroundResource(R.drawable.rect_yanzhengma2);
                            bt_yanzma.setText("获取验证码");
                            bt_yanzma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                    });

                    helper.start();
                }
                break;
            case R.id.ib_delete3://清除密码
                ed_newPassword.setText("");
                break;
            case R.id.ib_delete4://清除确认密码
                ed_confirmPassword.setText("");
                break;
            case R.id.bt_next://下一步
                // The confirmation is trimmed and compared with the trimmed new password, so
                // "abc123 " and "abc123" match. The emptiness check on the two password fields
                // uses untrimmed text, so fields of only spaces pass it and are then caught by the
                // length check.
                String st_confirmPassword=ed_confirmPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(ed_phone_number.getText().toString().trim()) &&
                        !TextUtils.isEmpty(ed_yanzhengma.getText().toString().trim()) &&
                        !TextUtils.isEmpty(ed_newPassword.getText()) &&
                        !TextUtils.isEmpty(ed_confirmPassword.getText())) {

                    if (!st_confirmPassword.equals(ed_newPassword.getText().toString().trim())) {
                        THToast.showText(this, "两次输入的密码不一致!");
                        return;
                    }

                    // The trimmed confirmation must be at least 6 characters long and also pass
                    // Regularexpression.isPassWord. For example, "abc12" is rejected on length
                    // before the pattern is tried.
                    if (st_confirmPassword.length() < 6 || !Regularexpression.isPassWord(st_confirmPassword)) {
                        THToast.showText(this,"输入密码格式不正确！");
                        return;
                    }

                    // This call only verifies the code. Registration itself starts in the handler
                    // once EVENT_SUBMIT_VERIFICATION_CODE completes. The code is sent without
                    // trimming, unlike the phone number.
                    if (!TextUtils.isEmpty(ed_yanzhengma.getText().toString())) {
                        //提交验证码
                        SMSSDK.submitVerificationCode("86", ed_phone_number.getText().toString().trim(), ed_yanzhengma.getText().toString());
                    } else {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    THToast.showText(this, "请检查，输入不能为空!");
                }
                break;
            case R.id.tv_xieyi://用户协议
                // This activity is not finished, so returning from the agreement page comes back
                // to the filled-in form.
                Intent intent = new Intent(this, Regiseter_WebAgreement_Activity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Called from the handler with the trimmed phone number and confirmation password, which are
     * sent as form fields "phone" and "password".
     */
    private void Regist_Request(String phoneNumber, String password) {


        RequestParams params = new RequestParams();
        params.add("phone", phoneNumber);
        params.add("password", password);

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject meta = json.getJSONObject("meta");
                    String code = meta.getString("code");
                    String message = meta.getString("message");

                    // Only the string "200" in meta.code counts as success. Any other code, such
                    // as "400", leaves the user on this screen with the server's message.
                    if ("200".equals(code)) {
                        Intent intent = new Intent(Register_Activity.this, Main2Activity.class);
                        intent.putExtra("from", "register");
                        // This activity is not finished, so it stays on the back stack beneath
                        // Main2Activity.
                        startActivity(intent);
                    }

                    // The server's message is shown for every parsed reply, whether or not the
                    // code was "200". A reply missing meta, code or message throws JSONException
                    // and shows nothing.
                    THToast.showText(Register_Activity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject meta = object.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Register_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Register_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/register", params, this, handerHandler, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler, so SMS results can no longer reach this activity's
        // handler once it is destroyed.
        SMSSDK.unregisterAllEventHandler();
    }
}
