/*
 * Shows one saved self-diagnosis result in a WebView and lets the user rate it or share it.
 * onCreate reads the record id and the current rating fields from the Intent, and initView loads
 * the server page for that id. Links tapped inside the page are routed to native disease or
 * information screens instead of loading in place. The rate button first fetches the stored rating
 * from the server, then opens a rating dialog whose result is posted back. Sharing goes through
 * the ShareSDK one-key panel, and this activity's handler receives the share listener's result.
 */
package com.alveren.self_diagnosis.personal_center;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.SharePlatformActionListener;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.disease_database.Disease_WebDetails_Activity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.information.Information_fetchMore_ListActivity;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import org.json.JSONObject;

/**
 * 个人中心 --> 我的诊断记录 详情页面
 */

public class Personal_MySymtomHistory_WebActivity extends BaseActivity2 implements OnClickListener {
    private static final String TAG = "Personal_MySymtomHistory_WebActivity";

    private RelativeLayout rl_bt_save;
    private Dialog dialog;
    private String name;
    private String id;
    private String flag;// 0,没评论，显示评论。 1，有评论，显示修改评论
    /**
     * Passed to SharePlatformActionListener in showShare. Only a message with what == 9 is acted
     * on: it shows a success toast and a gold-coin animation dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    THToast.showText(Personal_MySymtomHistory_WebActivity.this, "分享成功");
                    CustomGoldAnimationDialog customGoldAnimationDialog = new CustomGoldAnimationDialog(Personal_MySymtomHistory_WebActivity.this);
                    customGoldAnimationDialog.show(Personal_MySymtomHistory_WebActivity.this, "恭喜获得3金币", false, true, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_symtom_history_web);
        AutoLayout.getInstance().auto(this);
        // Any of these extras may be null. grade and estimated are only starting values, because
        // getAppraise_JsonRequest overwrites them from the server before the dialog opens.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        flag = getIntent().getStringExtra("flag");
        grade = getIntent().getStringExtra("grade");
        estimated = getIntent().getStringExtra("estimated");
        initView();

    }

    private TextView tv_diagnose;
    private String grade;
    private String estimated;

    private void initView() {
        WebView web_historyMysymptom = (WebView) findViewById(R.id.web_historyMysymptom);
        Button bt_share = (Button) findViewById(R.id.bt_share);
        TextView back_iv = (TextView) findViewById(R.id.back_iv);
        tv_diagnose = (TextView) findViewById(R.id.tv_diagnose);
        // Only the exact string "1" gives the edit label. Null, "0" or any other value shows the
        // plain rating label.
        if ("1".equals(flag)) {
            tv_diagnose.setText("修改评价");
        } else {
            tv_diagnose.setText("评价");

        }
        rl_bt_save = (RelativeLayout) findViewById(R.id.rl_bt_save);

        bt_share.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        rl_bt_save.setOnClickListener(this);
        WebSettings webSettings = web_historyMysymptom.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Kept in the dialog field so that onPageFinished can dismiss it once the page has loaded.
        dialog = ProgressHUD.show(this, "正在加载", true, true, null);
        web_historyMysymptom.setWebViewClient(
                new WebViewClient() {

                    // Runs for every link the page navigates to. Both checks below can match the
                    // same URL.
                    @Override
                    public boolean shouldOverrideUrlLoading(
                            WebView view, String url) {

                        myUrl = url;
                        if (myUrl.contains("disease")) {
                            // The id is everything after the last "=", so ".../disease.html?id=42"
                            // gives "42". A URL with no "=" gives lastIndexOf -1, so the whole URL
                            // becomes the id.
                            infor_id = myUrl.substring(myUrl.lastIndexOf("=") + 1);
                            THLog.e(TAG, "这是疾病");
                            // Any non-empty id opens the disease page, including a one-character
                            // id such as "7".
                            if (infor_id.length() > 0) {
                                Intent intent = new Intent(Personal_MySymtomHistory_WebActivity.this, Disease_WebDetails_Activity.class);
                                intent.putExtra("Condition_id", infor_id);
                                intent.putExtra("from", "collect");
                                startActivity(intent);
                            }
                        }
                        // Sends the infor_id field, which still holds the id from the last matched
                        // disease link, or "" if none has been tapped yet.
                        if (myUrl.contains("moreinfo")) {
                            Intent intent = new Intent(Personal_MySymtomHistory_WebActivity.this, Information_fetchMore_ListActivity.class);
                            intent.putExtra("infor_id", infor_id);
                            startActivity(intent);
                            THLog.e(TAG, infor_id + "=======");
                        }
                        THLog.e(TAG, myUrl + "---shouldOverrideUrlLoading----" + url);
                        // Returning true for every URL stops the WebView from ever leaving the
                        // diagnosis page.
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {
                        myUrl = url;
                        THLog.e(TAG, myUrl + "---onPageStarted----" + url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        THLog.e(TAG, myUrl + "---onPageFinished----" + url);
                        // Dismisses the progress dialog from initView, which is the field and not
                        // the local dialog in getAppraiseDialog.
                        dialog.dismiss();
                    }

                });
        // The page is chosen only by the record id, e.g. id "15" loads base URL +
        // "diagnosis.html?id=15".
        web_historyMysymptom.loadUrl(HttpRequest.getUrl() + "diagnosis.html?id=" + id);
        THLog.e(TAG, "------" + HttpRequest.getUrl() + "diagnosis.html?id=" + id);
    }

    private String myUrl = "";
    private String infor_id = "";
    private String content;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.bt_share:
                showShare();
                break;
            case R.id.rl_bt_save://修改评价
                // The dialog does not open directly. It opens only after the server reply has been
                // parsed successfully.
                getAppraise_JsonRequest(id);
                break;
        }
    }

    /**
     * Builds the rating dialog from the grade and estimated fields. It limits the comment to 50
     * characters and posts the result through postSaveAppraise_JsonRequest.
     */
    private void getAppraiseDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.setContentView(R.layout.symptom_dialog_appraise);
        final EditText ed_pingyu = (EditText) dialog.findViewById(R.id.ed_pingyu);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final TextView tv_countText = (TextView) dialog.findViewById(R.id.tv_countText);
        ed_pingyu.setText(estimated);
        ed_pingyu.requestFocus();

        // grade must be a numeric string such as "4.0". The listener is attached later, so this
        // prefill does not replace the saved comment with a stock phrase.
        if (grade != null && grade.length() > 0) {
            ratingBar.setRating(Float.parseFloat(grade));
        }
        if (estimated != null && estimated.length() > 0) {
            tv_countText.setText(estimated.length() + "/50");
        }

        ed_pingyu.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Up to 50 characters the counter is updated. Past 50 it stays at its last value,
                // and content keeps only the first 50 characters.
                if (s.length() <= 50) {
                    content = s.toString();
                    tv_countText.setText(s.length() + "/50");
                } else {
                    content = s.toString();
                    content = content.substring(0, 50);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each change of stars replaces whatever the user typed with a stock phrase for that
        // level.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // The cast truncates half stars, so 3.5 selects case 3.
                switch ((int) rating) {
                    case 0:
                        ed_pingyu.setText("请输入您的评语...");
                        break;
                    case 1:
                        ed_pingyu.setText("非常差，完全不能用");
                        break;
                    case 2:
                        ed_pingyu.setText("准确性比较差，还凑合能用");
                        break;
                    case 3:
                        ed_pingyu.setText("马马虎虎，基本蒙对了");
                        break;
                    case 4:
                        ed_pingyu.setText("比较准，还是很有帮助的");
                        break;
                    case 5:
                        ed_pingyu.setText("非常准确，和医生的诊断一模一样");
                        break;
                }

            }
        });


        dialog.findViewById(R.id.bt_xgxx_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = ed_pingyu.getText().toString();
                // The rating is sent as its float text, so 4 stars becomes "4.0". The comment is
                // cut to 50 characters here as well, because the EditText itself allows more.
                postSaveAppraise_JsonRequest(id, ratingBar.getRating() + "", text.length() > 50 ? text.substring(0, 50) : text);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.findViewById(R.id.bt_xgxx_canle).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the rating. On success it only relabels the button. The grade and estimated fields are
     * left unchanged, because the next click fetches them from the server again.
     */
    private void postSaveAppraise_JsonRequest(String id, String grade, String estimated) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("grade", grade);
        params.add("estimated", estimated);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void handlerSuccess(String responseString) {
                // The label changes only when the record started without a rating, and flag itself
                // is not updated.
                if ("0".equals(flag)) {
                    tv_diagnose.setText("修改评价");
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // An error reply must carry meta.message. If the body is not JSON or lacks
                    // that key, the generic toast is shown instead.
                    String message = jsonObject.getJSONObject("meta").getString("message");
                    THToast.showText(Personal_MySymtomHistory_WebActivity.this, message);
                } catch (Exception e) {
                    THToast.showText(Personal_MySymtomHistory_WebActivity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }
        };
        HttpRequest.post("diagnosis/setp_5", params, this, responseHandler, true);
    }

    /**
     * Fetches the stored grade and comment for this record, then opens the rating dialog with
     * them.
     */
    private void getAppraise_JsonRequest(String id) {
        RequestParams params = new RequestParams();
        params.add("id", id);


        HttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    jsonObject.getJSONObject("meta").getString("message");
                    JSONObject data = jsonObject.getJSONObject("data");
                    String fenshu = data.getString("grade");
                    String pingluan = data.getString("estimated");
                    // org.json returns a JSON null as the text "null", so that check keeps the
                    // value that came from the Intent instead of storing the word.
                    if (fenshu != null && !"null".equals(fenshu)) {
                        grade = data.getString("grade");
                    }

                    if (pingluan != null && !"null".equals(pingluan)) {
                        estimated = data.getString("estimated");
                    }
                    // Reached only when meta and data are both present. A missing key throws and
                    // shows the toast instead of opening the dialog.
                    getAppraiseDialog();
                } catch (Exception e) {
                    THToast.showText(Personal_MySymtomHistory_WebActivity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }

            // A failed request shows nothing, and the dialog does not open.
            @Override
            public void handlerFailure(String responseString) {
            }
        };
        HttpRequest.post("diagnosis/comment", params, this, responseHandler, true);
    }


    /**
     * Sets up the share panel for this record's share page, then adjusts the fields for individual
     * platforms in the callback.
     */
    private void showShare() {
        // initSDK is called again on every share tap, before the panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(name + " 自诊结果-来自瑞康医生");
        // titleUrl QQ和QQ空间跳转链接

        oks.setTitleUrl(HttpRequest.getUrl() + "diagnosisShare.html?id=" + id);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("瑞康医生，您值得信赖的健康助手");
        // Shares a logo image read from this path on external storage.
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.self_diagnosis/logo.png");
        oks.setSite("瑞康医生");
        oks.setSiteUrl(HttpRequest.getUrl() + "diagnosisShare.html?id=" + id);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // The named platforms are matched by their ShareSDK names. Any other platform
                // keeps the defaults set above.
                if ("SinaWeibo".equals(platform.getName())) {
                    // This platform gets the title, slogan and share link joined into one text,
                    // because no separate link field is set for it.
                    paramsToShare.setText(name +
                            " 自诊结果-来自瑞康医生--瑞康医生，您值得信赖的健康助手" + HttpRequest.getUrl() + "diagnosisShare.html?id=" + id);
                } else if ("Wechat".equals(platform.getName())) {
                    // Both WeChat variants share as a webpage pointing at the share URL, and
                    // Moments also gets a shorter title.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(HttpRequest.getUrl() + "diagnosisShare.html?id=" + id);
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setSite("瑞康医生");
                    paramsToShare.setSiteUrl(HttpRequest.getUrl() + "diagnosisShare.html?id=" + id);
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(HttpRequest.getUrl() + "diagnosisShare.html?id=" + id);
                    paramsToShare.setTitle(name + " 自诊结果" + "--来自瑞康医生");

                }
            }
        });
        // The listener holds the handler, so its what == 9 message reaches the handler above on
        // the main thread.
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, handler);//分享之后回掉的方法
        // 启动分享GUI
        oks.setCallback(platformActionListener);
        oks.show(this);
    }

}
