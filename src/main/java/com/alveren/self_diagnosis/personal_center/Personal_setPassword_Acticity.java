/*
 * Lets a user set a login password by typing it twice, checking the pair locally and posting it to
 * user/addPwd. onCreate inflates the layout and calls initView, which binds the two password
 * fields and their clear buttons. Text watchers show each clear button only while its field holds
 * text. onClick either empties a field or runs the checks, and only input that passes all of them
 * reaches ADDPWD_Request. On a 200 or 201 reply the handler sets password_exist to "1" in
 * GlobalData and closes the screen.
 */
package com.alveren.self_diagnosis.personal_center;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.Regularexpression;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 设置登录密码
 */
public class Personal_setPassword_Acticity extends BaseActivity implements View.OnClickListener {

    private EditText tv_oldPssword;//原始密码
    private EditText tv_newPassword;//新密码
    private EditText tv_configPasswordd;//确认新密码
    private ImageButton ib_delete1;//删除原始密码
    private ImageButton ib_delete2;//删除新密码
    private ImageButton ib_delete3;//删除确认密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_update_password2);
        setTitle(this, "设置密码");
        // initView must run after setContentView, because every findViewById inside it looks up
        // views in that layout.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_newPassword = (EditText) findViewById(R.id.tv_newPassword);
        tv_configPasswordd = (EditText) findViewById(R.id.tv_configPasswordd);
        Button bt_queding = (Button) findViewById(R.id.bt_queding);
        ib_delete1 = (ImageButton) findViewById(R.id.ib_delete1);
        ib_delete2 = (ImageButton) findViewById(R.id.ib_delete2);
        ib_delete3 = (ImageButton) findViewById(R.id.ib_delete3);
        // Both clear buttons start hidden because the fields start empty; the watchers below take
        // over from the first edit.
        ib_delete2.setVisibility(View.GONE);
        ib_delete3.setVisibility(View.GONE);
        bt_queding.setOnClickListener(this);
        ib_delete2.setOnClickListener(this);
        ib_delete3.setOnClickListener(this);
        tv_newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including the setText("") done by the clear button, so
                // clearing the field also hides its button again.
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
            case R.id.ib_delete2://删除新密码
                tv_newPassword.setText("");
                break;
            case R.id.ib_delete3://删除确认密码
                tv_configPasswordd.setText("");
                break;
            case R.id.bt_queding:
                // Both inputs are trimmed, so leading or trailing spaces neither count toward the
                // length nor cause a mismatch.
                String new_password = tv_newPassword.getText().toString().trim();
                String configPasswordd = tv_configPasswordd.getText().toString().trim();

                // Checks run in a fixed order and the first failure wins: mismatch, then length
                // under 6, then the format rule in Regularexpression.isPassWord. For example,
                // "abc" typed twice passes the match check and stops at the length toast. An empty
                // pair also matches and stops at the length check, since 0 < 6.
                if (!new_password.equals(configPasswordd)) {
                    THToast.showText(this, "密码不一致");
                    return;
                } else if (new_password.length() < 6) {
                    THToast.showText(this, "新密码长度需要6-16位");
                    return;
                } else if (!Regularexpression.isPassWord(new_password)) {
                    THToast.showText(this, "新密码格式不正确~");
                } else {
                    ADDPWD_Request(new_password);
                }
                break;
        }

    }

    /**
     * 设置登录密码
     *
     * @param newPassword 新密码
     */
    private void ADDPWD_Request(String newPassword) {
        RequestParams params = new RequestParams();
        // Only the new password is sent; this request carries no old password.
        params.add("password", newPassword);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {

            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject metaobject = jsonObject.getJSONObject("meta");
                    String message = metaobject.getString("message");
                    String code = metaobject.getString("code");
                    // The code is compared as a string, so both "200" and "201" count as success.
                    // A parsed reply with any other code changes nothing and shows no toast.
                    if (("201".equals(code)) || ("200".equals(code))) {

                        THToast.showText(Personal_setPassword_Acticity.this, "设置密码成功");
                        // Records in shared global data that the account now has a password,
                        // before finish() closes this screen.
                        GlobalData.getInstance().setGlobalData("password_exist", "1");
                        finish();
                    }
                } catch (Exception e) {
                    // Any parse error, such as a missing meta object or a missing code or message
                    // field, lands here and shows a generic network-error toast.
                    THToast.showText(Personal_setPassword_Acticity.this, "网络异常,请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    // Shows the server's own meta.message; if the body isn't JSON with that field,
                    // a fixed no-data toast is shown instead.
                    JSONObject metaobject = new JSONObject(responseString).getJSONObject("meta");
                    String message = metaobject.getString("message");
                    THToast.showText(Personal_setPassword_Acticity.this, message);
                } catch (Exception e) {
                    THToast.showText(Personal_setPassword_Acticity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        // Posts to user/addPwd; handerHandler's success or failure method then receives the raw
        // response string.
        HttpRequest.post("user/addPwd", params, this, handerHandler, false);
    }
}
