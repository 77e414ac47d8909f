/*
 * Shows the symptom-comparison results passed in the launching Intent's "dataEntity" extra as a
 * list of conditions with animated match bars, and lets the user save, rate and share them.
 * onCreate must run initData before initView, because the adapter is built from list_resultEntity,
 * which initData fills. Saving posts the patient fields plus a Gson-serialized result list. A
 * "200" reply sets if_save and save_id and opens the rating dialog, whose submit posts the grade
 * and comment against save_id and then offers a stay-or-go-home choice. Sharing first checks user
 * status, needs a non-empty save_id, and routes the share outcome through the Handler.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_SaveBackID_JsonBean;
import com.alveren.self_diagnosis.bean.Symptom_Results_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.SharePlatformActionListener;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.disease_database.Disease_WebDetails_Activity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.THToast;
import com.alveren.self_diagnosis.widget.AlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zhy.autolayout.AutoLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 症状比对结果页-比对结果
 */
public class Symptom_Results_Activity extends BaseActivity2 implements View.OnClickListener {
    private ImageButton back_iv;
    private TextView tv_diagnose;
    private String age;
    private String gender;
    private String name;
    private AnimatorSet progressSet;
    /**
     * Shared by the adapter and the item click listener, so a row position in the ListView is used
     * directly as an index into this list.
     */
    private List<Symptom_Results_JsonBean.DataEntity.ResultEntity> list_resultEntity;
    private DBAccess db;
    private String question;
    /**
     * JSON text of the result list, built once in initData and sent unchanged with every save
     * request.
     */
    private String result;
    private resultsAdapter myAdapter;
    private Symptom_Results_JsonBean.DataEntity dataEntitiy;
    /**
     * Becomes true only after a save reply whose meta code is "200". It decides whether Back
     * leaves at once and whether the save button posts again.
     */
    private boolean if_save = false;
    private boolean if_Appraise = false;
    /**
     * Record id returned by the save request. It stays null until a successful save carries a data
     * object, and it is needed by the rating request and by every share URL.
     */
    private String save_id;
    /**
     * Latest text of the comment field, kept in step by the TextWatcher and capped at 50
     * characters. It is null until the field's text first changes.
     */
    private String content;
    private static final String TAG = "Symptom_Results_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sympton_results);
        Intent intent = getIntent();
        db = new DBAccess(this);
        AutoLayout.getInstance().auto(this);
        // The extra must hold a Symptom_Results_JsonBean.DataEntity, because initData dereferences
        // it straight away.
        dataEntitiy = (Symptom_Results_JsonBean.DataEntity) intent.getSerializableExtra("dataEntity");
        // Must precede initView: the adapter and click listener read list_resultEntity, which is
        // only assigned here.
        initData();
        initView();
    }

    private void initView() {
        back_iv = (ImageButton) findViewById(R.id.back_iv);
        RelativeLayout rl_save = (RelativeLayout) findViewById(R.id.rl_bt_save);
        Button bt_share = (Button) findViewById(R.id.bt_share);
        tv_diagnose = (TextView) findViewById(R.id.tv_diagnose);
        back_iv.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        ListView lv_symptom_results = (ListView) findViewById(R.id.lv_symptom_results);
        lv_symptom_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name and id come from the same list entry as the tapped row and are passed
                // as "Condition_id" and "title_name" to the detail page.
                Intent intent = new Intent(Symptom_Results_Activity.this, Disease_WebDetails_Activity.class);
                intent.putExtra("Condition_id", list_resultEntity.get(position).getId());
                intent.putExtra("title_name",list_resultEntity.get(position).getName());
                startActivity(intent);
            }
        });
        myAdapter = new resultsAdapter(Symptom_Results_Activity.this, list_resultEntity);
        lv_symptom_results.setAdapter(myAdapter);
    }

    private void initData() {
        age = dataEntitiy.getAge();
        gender = dataEntitiy.getGender();
        name = dataEntitiy.getName();
        list_resultEntity = dataEntitiy.getResult();
        question = dataEntitiy.getQuestion();
        // The result list is serialized once here rather than per request, so later saves always
        // send the list as it was at creation.
        Gson gson=new Gson();
        result=gson.toJson(list_resultEntity);
    }

    /**
     * 保存自诊结果
     */
    private void postSaveResult_JsonRequest(String age, String gender, String name, String question,String result) {
        RequestParams params = new RequestParams();
        params.add("gender", gender);
        params.add("name", name);
        params.add("age", age);
        params.add("question", question);
        params.add("result",result);
        // Only meta code "200" counts as saved. Any other code in a success reply leaves if_save
        // false and shows nothing.
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
                    String code = jsonObject_meta.getString("code");
                    if ("200".equals(code)) {
                        if_save = true;
                        // The same response is parsed a second time into the save-id bean. If its
                        // data object is missing, save_id keeps its previous value, which blocks
                        // sharing until a later save supplies an id.
                        Personal_SaveBackID_JsonBean id_jsonBean = GsonUtils.jsonToBean(responseString, Personal_SaveBackID_JsonBean.class);
                        Personal_SaveBackID_JsonBean.DataEntity dataEntity = id_jsonBean.getData();
                        if (dataEntity != null) {
                            save_id = dataEntity.getId();
                        }
                        // The rating dialog opens after every successful save, including one
                        // started from the Back confirmation.
                        getAppraiseDialog();
                    }
                } catch (Exception e) {
                    THToast.showText(Symptom_Results_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
                    String message = jsonObject_meta.getString("message");
                    THToast.showText(Symptom_Results_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Symptom_Results_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }

            }
        };
        HttpRequest.post("diagnosis/setp_4", params, this, handlerHandler, true);
    }

    /**
     * 保存评论
     */
    private void postSaveAppraise_JsonRequest(String id, String grade, String estimated) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("grade", grade);
        params.add("estimated", estimated);
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                // The save-success dialog is shown for every success reply before the code is
                // checked. A code other than 200 or 201 therefore shows that dialog together with
                // the server's message.
                if_Appraise = true;
                getSaveSuccessDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
                    String message = jsonObject_meta.getString("message");
                    String code = jsonObject_meta.getString("code");
                    // Both 200 and 201 are treated as an accepted rating.
                    if ("200".equals(code) || "201".equals(code)) {
                        THToast.showText(Symptom_Results_Activity.this, "感谢您宝贵意见");
                    } else {
                        THToast.showText(Symptom_Results_Activity.this, message);
                    }
                } catch (Exception e) {
                    THToast.showText(Symptom_Results_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
                    String message = jsonObject_meta.getString("message");
                    THToast.showText(Symptom_Results_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Symptom_Results_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("diagnosis/setp_5", params, this, handlerHandler, true);
    }

    @Override
    public void onClick(View v) {
        // The three ids handled here are the ones registered in initView.
        switch (v.getId()) {
            case R.id.back_iv:
                // Once saved, Back leaves directly. Otherwise a confirmation offers to save, which
                // keeps the page open and leads to the rating dialog on success, or to discard and
                // finish.
                if (if_save) {
                    finish();
                } else {
                    new AlertDialog(Symptom_Results_Activity.this).builder()
                            .setTitle("提示")
                            .setMsg("您还未保存，是否放弃此次自诊结果")
                            .setPositiveButton("保存", new View.OnClickListener() {


                                @Override
                                public void onClick(View v) {
                                    postSaveResult_JsonRequest(age, gender, name, question,result);
                                }
                            }).setNegativeButton("放弃", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                }

                break;
            case R.id.bt_share:
                // Sharing is not started here. It goes through the user-status request, which
                // opens the share UI only if a saved record id exists.
                getUseState_Request();
                break;
            case R.id.rl_bt_save:
                // Prevents a second save request once the record has been saved.
                if (if_save) {
                    THToast.showText(this, "已经保存");
                } else {
                    postSaveResult_JsonRequest(age, gender, name, question,result);
                }
                break;
        }

    }

    /**
     * Builds the rating dialog shown after a save. The star rating pre-fills the comment, the
     * TextWatcher mirrors the text into content and the counter, and submit posts both against
     * save_id.
     */
    private void getAppraiseDialog() {
        final Dialog dialog = new Dialog(this,
                R.style.MyDialogTheme);
        dialog.setContentView(R.layout.symptom_dialog_appraise);

        final EditText ed_pingyu = (EditText) dialog.findViewById(R.id.ed_pingyu);

        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id
                .ratingBar);
        final TextView tv_countText = (TextView) dialog.findViewById(R.id.tv_countText);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // The rating is truncated to an int, so 3.5 stars picks the 3-star text. setText
                // fires the TextWatcher, so content follows the preset text as well.
                switch ((int) rating) {
                    case 5:
                        ed_pingyu.setText("非常准确，和医生的诊断一模一样");
                        break;
                    case 4:
                        ed_pingyu.setText("比较准，还是很有帮助的");
                        break;
                    case 3:
                        ed_pingyu.setText("马马虎虎，基本蒙对了");
                        break;
                    case 2:
                        ed_pingyu.setText("准确性比较差，还凑合能用");
                        break;
                    case 1:
                        ed_pingyu.setText("非常差，完全不能用");
                        break;
                    case 0:
                        ed_pingyu.setText("");
                        break;

                    default:
                        break;
                }
                // Moves the caret to the end of the preset text so the user can keep typing after
                // it.
                ed_pingyu.setSelection(ed_pingyu.getText().toString().length());
            }
        });
        ed_pingyu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Above 50 characters, only the first 50 are kept in content and the counter is
                // left as it was. For example, 57 typed characters send characters 0 to 49.
                if (s.length() > 50) {
                    content = s.toString();
                    content = content.substring(0, 50);
                } else {
                    content = s.toString();
                    tv_countText.setText(s.length() + "/50");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        dialog.findViewById(R.id.bt_xgxx_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submission is refused only when the text is empty and the rating is zero. A
                // rating alone, or a comment alone, is enough.
                if ("".equals(ed_pingyu.getText().toString()) && ratingBar.getRating() <= 0f) {
                    THToast.showText(Symptom_Results_Activity.this, "评价不能为空");
                } else {
                    // The dialog is dismissed right after the request is queued. The stay-or-home
                    // dialog then comes from the rating request's success handler.
                    postSaveAppraise_JsonRequest(save_id, "" + ratingBar.getRating(), content);
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.bt_xgxx_canle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After cancelling the rating, the save-success dialog still appears, so the user
                // gets the same stay-or-home choice as after rating.
                dialog.dismiss();
                if (!dialog.isShowing()) {
                    getSaveSuccessDialog();
                }
            }
        });

        dialog.show();
    }

    /**
     * Offers two choices after a save. The stay button has an empty handler. The home button
     * starts Main2Activity without finishing this activity.
     */
    private void getSaveSuccessDialog() {
        new AlertDialog(Symptom_Results_Activity.this).builder()
                .setTitle("保存成功")
                .setPositiveButton("留在当前页面", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeButton("返回首页", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Symptom_Results_Activity.this, Main2Activity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so messages are
     * handled on the thread that built the activity. Only what 9 is handled; any other value is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    THToast.showText(Symptom_Results_Activity.this, "分享成功");
                    CustomGoldAnimationDialog customGoldAnimationDialog = new CustomGoldAnimationDialog(Symptom_Results_Activity.this);
                    customGoldAnimationDialog.show(Symptom_Results_Activity.this, "恭喜获得3金币", false, true, null);
                    break;


            }
        }

        ;
    };

    /**
     * Keeps a reference to the activity's result list rather than its own copy, so getCount and
     * getItem reflect that list directly.
     */
    class resultsAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Symptom_Results_JsonBean.DataEntity.ResultEntity> list;
        private viewHolder holder;

        public resultsAdapter(Context context, List<Symptom_Results_JsonBean.DataEntity.ResultEntity> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, matching how the item click listener indexes
            // list_resultEntity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Holders are cached on the row through setTag, so a recycled convertView reuses the
            // views found when it was first inflated.
            holder = new viewHolder();
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.lv_symptom_results_item, null);
                holder.tv_symptom_name = (TextView) convertView.findViewById(R.id.symptom_name);
                holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
                holder.pb_symptom_name = (ProgressBar) convertView.findViewById(R.id.pb_symptom_name);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            holder.tv_symptom_name.setText(list.get(position).getName());
            int percent = 0;
            try {
                THLog.e(TAG, "------" + list.get(position).getWeight());
                // The weight is read as a fraction and scaled to a truncated percent. For example
                // "0.756" gives 75. Then 0 is raised to 1 and 100 is lowered to 99, so the bar is
                // never shown fully empty or fully full; other values pass through unchanged.
                percent = (int) (Float.valueOf(list.get(position).getWeight()) * 100);
                switch (percent) {
                    case 0:
                        percent = 1;
                        break;
                    case 100:
                        percent = 99;
                        break;
                }
                // The progress is set immediately, and the animator below then replays it from 0
                // to the same value.
                holder.pb_symptom_name.setProgress(percent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The bar animates from 0 to the value over 800 ms each time a row is bound. If the
            // weight cannot be parsed, percent stays 0 and the bar animates to empty.
            ObjectAnimator progressAnim = ObjectAnimator.ofInt(holder.pb_symptom_name, "progress", 0, percent);
            progressAnim.setDuration(800);
            progressAnim.start();
            return convertView;
        }

    }

    /**
     * 分享
     */
    private void showShare() {
        // The SDK is initialized before the share UI is built, on every share.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(name + " 自诊结果-来自瑞康医生");
        // Every share link is the server base URL plus diagnosisShare.html with save_id as the id
        // query. The same link is reused for the site URL and the per-platform overrides.
        oks.setTitleUrl(HttpRequest.getUrl()+"diagnosisShare.html?id=" + save_id);
        THLog.e(TAG,HttpRequest.getUrl()+"diagnosisShare.html?id=" + save_id);
        oks.setText("瑞康医生，您值得信赖的健康助手");
        // 确保SDcard下面存在此张图片
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.alveren.self_diagnosis/logo.png");
        oks.setSite(  getString(R.string.app_name));
        oks.setSiteUrl(HttpRequest.getUrl()+"diagnosisShare.html?id=" + save_id);
        // Overrides the shared content per platform, matched by exact platform name. Platforms not
        // listed keep the defaults set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("SinaWeibo".equals(platform.getName())) {
                    // For this platform the title, slogan and link are joined into one text line,
                    // because only the text is overridden.
                    paramsToShare.setText(name + "自诊结果-来自瑞康医生--瑞康医生，您值得信赖的健康助手..." + HttpRequest.getUrl() + "diagnosisShare.html?id=" + save_id);
                } else if ("Wechat".equals(platform.getName())) {
                    // The web-page share type makes the platform use the URL, title and text set
                    // on paramsToShare instead of the defaults.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(HttpRequest.getUrl()+"diagnosisShare.html?id=" + save_id);
                    paramsToShare.setTitle(name + " 自诊结果-来自瑞康医生");
                    paramsToShare.setText("瑞康医生，您值得信赖的健康助手");
                } else if ("QZone".equals(platform.getName())) {
                    paramsToShare.setSite("瑞康医生");
                    paramsToShare.setSiteUrl(HttpRequest.getUrl()+"diagnosisShare.html?id=" + save_id);
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitle(name + " 自诊结果-来自瑞康医生");
                    paramsToShare.setUrl(HttpRequest.getUrl()+"diagnosisShare.html?id=" + save_id);
                }
            }
        });


        // The listener receives the share outcome and reports it to handler, which shows the
        // success toast and reward animation on what 9.
        SharePlatformActionListener platformActionListener = new SharePlatformActionListener(this, handler);
        oks.setCallback(platformActionListener);
        // 启动分享GUI
        oks.show(this);
    }

    /*
     * 获取完善或信息 请求
     */
    private void getUseState_Request() {
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
                    String code = jsonObject_meta.getString("code");
                    // Only meta code "200" proceeds, and sharing also needs a non-empty save_id,
                    // so an unsaved record gets a prompt to save first.
                    if ("200".equals(code)) {
                        if (save_id == null || "".equals(save_id)) {
                            THToast.showText(Symptom_Results_Activity.this, "请先保存记录");
                        } else {
                            showShare();
                        }

                    }

                } catch (Exception e) {
                    THToast.showText(Symptom_Results_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
                    String message = jsonObject_meta.getString("message");
                    THToast.showText(Symptom_Results_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Symptom_Results_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        // The status request posts no parameters, and its reply only gates sharing.
        HttpRequest.post("user/status", null, this, handlerHandler, true);
    }

    /**
     * Row view cache stored as the row's tag. tv_percent is looked up on inflation but is never
     * given text in getView.
     */
    class viewHolder {
        TextView tv_symptom_name;
        ProgressBar pb_symptom_name;
        TextView tv_percent;
    }
}
