/*
 * Shows the installed version name, checks the server once on open for a different version code,
 * and sends taps on its rows to an update check, a company web page or the user agreement.
 * onCreate must inflate the layout and run initView before check_versionRequset, because the
 * asynchronous response handler writes into the two TextView fields that initView fills. The
 * update row hands off to UpdateAPP, which makes its own request; the startup check here only
 * toggles a hint.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.UpdateAPP;
import com.alveren.self_diagnosis.bean.AppVersion_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.login_register.Regiseter_WebAgreement_Activity;
import com.alveren.self_diagnosis.untils.GetVersionUtil;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import org.json.JSONObject;

public class Personal_AboutUs_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by initView and written later by the version response handler; null until initView
     * has run.
     */
    private TextView tv_newVersion;
    private TextView tv_tipnew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heaalth__about_us_);
        setTitle(Personal_AboutUs_Activity.this, "关于我们");
        AutoLayout.getInstance().auto(this);
        initView();
        check_versionRequset();
    }

    private void initView() {
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_newVersion = (TextView) findViewById(R.id.tv_newVersion);
        tv_tipnew = (TextView) findViewById(R.id.tv_new);

        String versionName = GetVersionUtil.getVersionName(this);
        // The label is a fixed prefix, then "V ", then the installed version name read through
        // GetVersionUtil.
        tv_version.setText("安和医生 V " + versionName);

        RelativeLayout rl_banbengengxin = (RelativeLayout) findViewById(R.id.rl_banbengengxin);
        RelativeLayout rl_gswz = (RelativeLayout) findViewById(R.id.rl_gswz);
        RelativeLayout rl_dianhua = (RelativeLayout) findViewById(R.id.rl_dianhua);
        RelativeLayout rl_yhxy = (RelativeLayout) findViewById(R.id.rl_yhxy);


        rl_banbengengxin.setOnClickListener(this);
        rl_gswz.setOnClickListener(this);
        rl_dianhua.setOnClickListener(this);
        rl_yhxy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_banbengengxin:
                // 获取手机型号和系统，得到“手机型号 Android 版本”形式
                String phone_type = Build.MODEL + " " + "Android" + " " + Build.VERSION.RELEASE;
                // The "about" tag and the device string go to UpdateAPP, which runs its own
                // request; nothing from this class's startup check is passed along.
                UpdateAPP.check_versionRequest(Personal_AboutUs_Activity.this, "about", phone_type);
                break;
            case R.id.rl_gswz:
                Intent intent = new Intent(this, Personal_Company_Activity.class);
                startActivity(intent);
                break;
            case R.id.rl_yhxy:
                Intent intent_rl_yhxy = new Intent(this, Regiseter_WebAgreement_Activity.class);
                startActivity(intent_rl_yhxy);
                break;

            // Any other clicked id falls through here without action.
            default:
                break;
        }

    }

    public void check_versionRequset() {

        // Posts a single type=Android parameter to app/getVersion; the response arrives in the
        // handler below.
        RequestParams params = new RequestParams();

        params.add("type", "Android");

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                AppVersion_JsonBean APPJson_bean = GsonUtils.jsonToBean(responseString, AppVersion_JsonBean.class);
                AppVersion_JsonBean.DataEntity dataEntity = APPJson_bean.getData();
                AppVersion_JsonBean.MetaEntity metaEntity = APPJson_bean.getMeta();
                // Only a meta code of 200 changes the views; any other code leaves them as laid
                // out.
                if (200 == metaEntity.getCode()) {
                    // The server sends versionCode as a string, so it is parsed before it is
                    // compared with the installed code. Any difference, higher or lower, shows the
                    // text and the tip: server "12" against installed 11 shows them, and equal
                    // codes hide the tip.
                    if (Integer.parseInt(dataEntity.getVersionCode()) != GetVersionUtil.getVersionCode(Personal_AboutUs_Activity.this)) {
                        tv_newVersion.setText("发现新版本");
                        tv_tipnew.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the tip's space in the layout, unlike GONE.
                        tv_tipnew.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    // Error bodies are expected to carry meta.message; a body that is not JSON or
                    // lacks those keys throws and falls to the generic toast below.
                    JSONObject json = new JSONObject(responseString);
                    JSONObject meta = json.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Personal_AboutUs_Activity.this, message);

                } catch (Exception e) {
                    THToast.showText(Personal_AboutUs_Activity.this, "获取不到数据");
                }
            }
        };

        HttpRequest.post("app/getVersion", params, this, handerHandler, true);

    }

}
