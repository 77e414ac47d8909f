/*
 * Lets a user change the login password by entering the old one and the new one twice, checking
 * them locally and posting them to user/modifyPwd. onCreate inflates the layout and calls
 * initView, which binds three fields and their clear buttons. A text watcher on each field shows
 * its clear button only while the field holds text. onClick clears a field or validates the input,
 * and only input that passes every check reaches ModifyPWD_Request. The reply's meta.message is
 * shown as a toast for any parsed reply, and a 200 or 201 code also closes the screen.
 */
package com.alveren.self_diagnosis.personal_center;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.Regularexpression;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class Personal_update_password_Acticity extends BaseActivity implements View.OnClickListener {

    private EditText tv_oldPssword;//原始密码
    private EditText tv_newPassword;//新密码
    private EditText tv_configPasswordd;//确认新密码
    private ImageButton ib_delete1;//删除原始密码
    private ImageButton ib_delete2;//删除新密码
    private ImageButton ib_delete3;//删除确认密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_update_password);
        setTitle(this, "修改密码");
        // initView must follow setContentView, because it looks up every view in that layout.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_oldPssword = (EditText) findViewById(R.id.tv_oldPssword);
        tv_newPassword = (EditText) findViewById(R.id.tv_newPassword);
        tv_configPasswordd = (EditText) findViewById(R.id.tv_configPasswordd);
        Button bt_queding = (Button) findViewById(R.id.bt_queding);
        ib_delete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ib_delete2 = (ImageButton) findViewById(R.id.ib_delete2);
        ib_delete3 = (ImageButton) findViewById(R.id.ib_delete3);
        // All three clear buttons start hidden because the fields start empty; each watcher below
        // takes over after the first edit of its field.
        ib_delete1.setVisibility(View.GONE);
        ib_delete2.setVisibility(View.GONE);
        ib_delete3.setVisibility(View.GONE);
        bt_queding.setOnClickListener(this);
        ib_delete1.setOnClickListener(this);
        ib_delete2.setOnClickListener(this);
        ib_delete3.setOnClickListener(this);
        tv_oldPssword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for the setText("") done by ib_delete1, so clearing the field hides
                // its button again.
                if (s.length() == 0) {
                    ib_delete1.setVisibility(View.GONE);
                } else {
                    ib_delete1.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ib_delete2.setVisibility(View.GONE);
                } else {
                    ib_delete2.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_configPasswordd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ib_delete3.setVisibility(View.GONE);
                } else {
                    ib_delete3.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete1://删除原始密码
                tv_oldPssword.setText("");
                break;
            case R.id.ib_delete2://删除新密码
                tv_newPassword.setText("");
                break;
            case R.id.ib_delete3://删除确认密码
                tv_configPasswordd.setText("");
                break;
            case R.id.bt_queding:
                // The old and new passwords are trimmed here; the confirm field is read again
                // below.
                String old_password = tv_oldPssword.getText().toString().trim();
                String new_password = tv_newPassword.getText().toString().trim();

                // The emptiness test trims the old and new passwords but reads the confirm field
                // untrimmed. A confirm field of only spaces therefore passes here, then fails the
                // match check below as an empty string.
                if (TextUtils.isEmpty(old_password) ||
                        TextUtils.isEmpty(new_password) ||
                        TextUtils.isEmpty(tv_configPasswordd.getText().toString())) {
                    // 判断是否为空
                    THToast.showText(this, "输入不能为空!");
                    return;
                }

                // The remaining checks run in order and the first failure wins: mismatch, then
                // length under 6, then Regularexpression.isPassWord. For example, "12345" in both
                // new fields passes the match check and stops at the length toast.
                if (!tv_configPasswordd.getText().toString().trim().equals(tv_newPassword.getText().toString().trim())) {
                    // 判断两次输入的密码是否一致
                    THToast.showText(this, "两次输入的密码不一致!");
                    return;
                } else if (new_password.length() < 6) {
                    THToast.showText(this, "新密码长度需要6-16位");
                    return;
                } else if (!Regularexpression.isPassWord(new_password)) {
                    THToast.showText(this, "密码由6-16位数字或者字母组成");
                } else {
                    ModifyPWD_Request(old_password, new_password);
                }
                break;
        }

    }

    /**
     * 修改密码
     *
     * @param old_password 原始密码
     * @param newPassword  新密码
     */
    private void ModifyPWD_Request(String old_password, String newPassword) {
        RequestParams params = new RequestParams();
        // The server receives both passwords, each trimmed, under the field names old_password and
        // new_password.
        params.add("old_password", old_password);
        params.add("new_password", newPassword);
        final HttpResponseHandler handerHandler = new HttpResponseHandler() {

            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject metaobject = jsonObject.getJSONObject("meta");
                    String message = metaobject.getString("message");
                    String code = metaobject.getString("code");
                    // Success is read from meta.code as a string; only 200 or 201 closes the
                    // screen.
                    if (("201".equals(code)) || ("200".equals(code))) {
                        finish();

                    }
                    // Runs for every parsed reply, so the server's message is shown on success and
                    // also for any other code, which leaves the screen open.
                    THToast.showText(Personal_update_password_Acticity.this, message);
                } catch (Exception e) {
                    // A body without a meta object, or without its code or message fields, ends
                    // here with a generic retry toast.
                    THToast.showText(Personal_update_password_Acticity.this, "网络异常,请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    // Failure replies also carry meta.message; if it can't be read, the same
                    // generic retry toast is shown.
                    JSONObject metaobject = new JSONObject(responseString).getJSONObject("meta");
                    String message = metaobject.getString("message");
                    THToast.showText(Personal_update_password_Acticity.this, message);
                } catch (Exception e) {
                    THToast.showText(Personal_update_password_Acticity.this, "网络异常,请稍后重试");
                    e.printStackTrace();
                }
            }
        };
        // Posts to user/modifyPwd; the handler's success or failure method then receives the raw
        // response string.
        HttpRequest.post("user/modifyPwd", params, this, handerHandler, false);
    }
}
