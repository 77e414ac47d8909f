/*
 * Shows a paged list of medicines matching search criteria and lets the user narrow it with three
 * groups of checkbox filters. onCreate copies the criteria from the launching Intent.
 * Medication_Request posts those criteria, the joined filter codes and the current page to the
 * server, and appends the returned rows to list_rows, which MyAdapter draws. Each checkbox toggles
 * a boolean flag and adds or removes one code in list_yiyao, list_otc or list_yibao; touching a
 * popup's background resets page to 1, clears the rows and requests again. Pulling up fetches the
 * next page until list_rows holds total rows, and tapping a row opens a detail screen.
 */
package com.alveren.self_diagnosis.medication_assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Medication_List_jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so the three filter buttons share one onClick that
 * switches on the view id.
 */
public class Medication_FilterList_Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Medication_FilterList_Activity";
    private ArrayList<String> list_medicaiton_names = new ArrayList<String>();
    /**
     * The pull-to-refresh list; initView sets its mode to BOTH so both pull-down and pull-up
     * gestures reach the refresh callbacks.
     */
    private PullToRefreshListView lv_medication_details;
    /**
     * Adapter bound to list_rows; it keeps the same list reference, so every change to list_rows
     * must be followed by notifyDataSetChanged before the screen shows it.
     */
    private MyAdapter myAdapter;
    /**
     * Medicine name from the Intent, used as the screen title, as the name request parameter and
     * as the name handed to the detail screen.
     */
    private String medication_name;
    /**
     * Rows shown so far, growing by up to 20 per page; it is cleared when a filter is applied and
     * when a first-page response arrives.
     */
    private List<Medication_List_jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<Medication_List_jsonbean.DataEntity.RowsEntity>();
    /**
     * Search criteria from the Intent extras, held unchanged for the activity's life and resent
     * with every page request; each is null when its extra was not put by the caller.
     */
    private String disease;
    private String price_max;
    private String price_min;
    private String dosage;
    private String search_name;
    private String ingredient;
    private String enterprises;
    private String number;
    private String symptom;
    private String from;
    /**
     * The popup currently shown, shared by onClick, setPopwindosDismiss and the touch listeners; a
     * background touch dismisses it and sets it to null, while the back key only dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * One-based page number sent with each request; it is incremented before a pull-up request,
     * reset to 1 when a filter is applied, and decremented by handlerFailure.
     */
    private int page = 1;
    /**
     * Total matching rows reported by the last successful response; pull-up compares
     * list_rows.size() with it to decide whether more pages exist. Example: total 45 with 20 rows
     * per page fills 20, then 40, then 45, and the next pull-up only shows a toast.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_details);
        // getStringExtra returns null for any extra the caller did not put, so any of the criteria
        // below may be null.
        Intent intent = getIntent();
        medication_name = intent.getStringExtra("name");
        disease = intent.getStringExtra("disease");
        price_max = intent.getStringExtra("price_max");
        price_min = intent.getStringExtra("price_min");
        // The dosage criterion is read from the list_dosage extra, not from one named dosage.
        dosage = intent.getStringExtra("list_dosage");
        search_name = intent.getStringExtra("search_name");
        ingredient = intent.getStringExtra("ingredient");
        enterprises = intent.getStringExtra("enterprises");
        number = intent.getStringExtra("number");
        symptom = intent.getStringExtra("symptom");
        setTitle(this, medication_name);
        // initView must run before the first request, because the response handlers call
        // onRefreshComplete and notifyDataSetChanged on lv_medication_details and myAdapter.
        initView();
        // No checkbox has been touched yet, so all three code lists are still empty and each label
        // is the empty string.
        String yiyao = getYiyao(list_yiyao);
        String Otc = getOtc(list_otc);
        String yibao = getYibao(list_yibao);
        // page is still 1 here, so this fetches the first 20 rows.
        Medication_Request(medication_name, yiyao, Otc, yibao, disease, price_max, price_min, dosage, search_name, ingredient, enterprises, number, symptom);
    }

    /**
     * One flag per checkbox, kept in step with whether its code is in list_yiyao, list_otc or
     * list_yibao; they outlive the popups, so reopening a popup restores each box's checked state
     * and colour from them.
     */
    private boolean yiyao_xiyao = false;
    private boolean yiyao_zhongchengyao = false;
    private boolean yiyao_qitalei = false;
    private boolean otc_chufangyao = false;
    private boolean otc_jia = false;
    private boolean otc_yi = false;
    private boolean otc_weizhi = false;
    private boolean yibao_jia = false;
    private boolean yibao_yi = false;
    private boolean yibao_feiyibao = false;
    private boolean yibao_weizhi = false;

    /**
     * Wires the three filter buttons, the row tap and the pull gestures; it only installs
     * listeners and loads nothing itself.
     */
    private void initView() {
        // The three buttons open the medicine type, prescription and insurance filter popups, all
        // handled in onClick.
        Button bt_medication_type = (Button) findViewById(R.id.bt_medication_type);
        Button bt_if_otc = (Button) findViewById(R.id.bt_if_otc);
        Button bt_yblx = (Button) findViewById(R.id.bt_yblx);

        bt_medication_type.setOnClickListener(this);
        bt_if_otc.setOnClickListener(this);
        bt_yblx.setOnClickListener(this);

        lv_medication_details = (PullToRefreshListView)findViewById(R.id.lv_medication_details);
        // The adapter holds the very list_rows instance, so the response handler's clear and
        // addAll change what it shows.
        myAdapter = new MyAdapter(this, list_rows);
        lv_medication_details.setAdapter(myAdapter);

        lv_medication_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Medication_FilterList_Activity.this, Medication_Webdetails_Activity.class);
                // position is one ahead of the list_rows index because the pull-to-refresh
                // ListView counts a header row before the data; the first medicine arrives as
                // position 1 and reads list_rows.get(0).
                intent.putExtra("medication_id", list_rows.get(position - 1).getId());
                intent.putExtra("disease", list_rows.get(position - 1).getDisease());
                // The screen's search name is passed on, not the tapped row's own name.
                intent.putExtra("medication_name", medication_name);
                startActivity(intent);
            }
        });

        // BOTH enables pull-down and pull-up, which arrive at the two callbacks below.
        lv_medication_details.setMode(PullToRefreshBase.Mode.BOTH);

        lv_medication_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds the last-updated text for the refresh header from the current time,
                // showing date and time in abbreviated form.
                String label = DateUtils.formatDateTime(Medication_FilterList_Activity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down sends no request; it only redraws the rows already held and ends the
                // indicator a second later.
                myAdapter.notifyDataSetChanged();
                // The Handler is created on the main thread, so the delayed onRefreshComplete runs
                // there too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_medication_details.onRefreshComplete();
                    }
                }, 1000);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(Medication_FilterList_Activity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Once every reported row is loaded no request is made, so no response handler
                // will close the indicator; it is closed here after 500 ms instead.
                if(list_rows.size() == total){
                    Toast.makeText(Medication_FilterList_Activity.this, "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_medication_details.onRefreshComplete();
                        }
                    }, 500);
                }else {
                    // Advanced before the request because Medication_Request reads the page field;
                    // the response then has a page other than 1, so its rows are appended.
                    page += 1;
                    // Labels are rebuilt from the current code lists on each request, so any
                    // selection made since the last request is included in this page.
                    String yiyao = getYiyao(list_yiyao);
                    String Otc = getOtc(list_otc);
                    String yibao = getYibao(list_yibao);
                    Medication_Request(medication_name, yiyao, Otc, yibao, disease, price_max, price_min, dosage, search_name, ingredient, enterprises, number, symptom);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case inflates a new popup sized to the tapped button's width and dropped below it;
        // the layouts reuse the checkBox ids, so the meaning of each box comes from the case, not
        // the layout.
        switch (v.getId()) {
            case R.id.bt_medication_type:
                View pop_view = getLayoutInflater().inflate(R.layout.popwindos_medication_item, null, false);
                // The true argument makes the popup focusable, so it can receive the back key
                // handled in setPopwindosDismiss.
                popupWindow = new PopupWindow(pop_view, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAsDropDown(v, 0, 0);

                // Called after popupWindow is assigned, since setPopwindosDismiss configures that
                // field.
                setPopwindosDismiss(pop_view);

                final CheckBox checkBox1 = (CheckBox) pop_view.findViewById(R.id.checkBox1);
                final CheckBox checkBox2 = (CheckBox) pop_view.findViewById(R.id.checkBox2);
                final CheckBox checkBox3 = (CheckBox) pop_view.findViewById(R.id.checkBox3);

                // Box texts are set here rather than taken from the layout; boxes 1 to 3 stand for
                // codes 1 to 3 in list_yiyao.
                checkBox1.setText("西药");
                checkBox2.setText("中成药");
                checkBox3.setText("其他类");

                // Restores each box from its flag, blue when selected and gray when not, because
                // the popup view is new every time it opens.
                if(yiyao_xiyao){
                    checkBox1.setChecked(true);
                    checkBox1.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    checkBox1.setChecked(false);
                    checkBox1.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(yiyao_zhongchengyao){
                    checkBox2.setChecked(true);
                    checkBox2.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    checkBox2.setChecked(false);
                    checkBox2.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(yiyao_qitalei){
                    checkBox3.setChecked(true);
                    checkBox3.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    checkBox3.setChecked(false);
                    checkBox3.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                // A click toggles the flag and the code together. Example: the first click sets
                // yiyao_xiyao and adds 1 to list_yiyao, and the second clears it and removes 1;
                // the contains checks keep each code in the list at most once.
                checkBox1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yiyao_xiyao) {
                            yiyao_xiyao = false;
                            checkBox1.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_yiyao.contains("1")){
                                removeYiyao("1");
                            }
                        }else {
                            yiyao_xiyao = true;
                            checkBox1.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_yiyao.contains("1")){
                                list_yiyao.add("1");
                            }
                        }
                    }
                });

                // Same toggle for box 2, using yiyao_zhongchengyao and code 2.
                checkBox2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yiyao_zhongchengyao) {
                            yiyao_zhongchengyao = false;
                            checkBox2.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_yiyao.contains("2")){
                                removeYiyao("2");
                            }
                        }else {
                            yiyao_zhongchengyao = true;
                            checkBox2.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_yiyao.contains("2")){
                                list_yiyao.add("2");
                            }
                        }
                    }
                });
                // Same toggle for box 3, using yiyao_qitalei and code 3.
                checkBox3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yiyao_qitalei) {
                            yiyao_qitalei = false;
                            checkBox3.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_yiyao.contains("3")){
                                removeYiyao("3");
                            }
                        }else {
                            yiyao_qitalei = true;
                            checkBox3.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_yiyao.contains("3")){
                                list_yiyao.add("3");
                            }
                        }
                    }
                });

                // Touches that reach the popup root rather than a clickable box apply the filter:
                // the list is cleared, page goes back to 1 and a request is sent with labels built
                // from the current selections.
                pop_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // popupWindow is nulled after dismissal, so a later event reaching this
                        // listener finds it null and sends nothing more.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            // Clearing here empties the screen while the request is in flight;
                            // handlerSuccess clears again when the first page arrives.
                            list_rows.clear();
                            myAdapter.notifyDataSetChanged();
                            // a new filter starts again from the first page
                            page = 1;
                            String yiyao = getYiyao(list_yiyao);
                            String Otc = getOtc(list_otc);
                            String yibao = getYibao(list_yibao);
                            Medication_Request(medication_name, yiyao, Otc, yibao, disease, price_max, price_min, dosage, search_name, ingredient, enterprises, number, symptom);

                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        // Returning false leaves the event to the view's own touch handling.
                        return false;
                    }
                });
            break;
            case R.id.bt_if_otc:
                // The prescription popup uses the four-box layout, whose ll_pop_2 container gets
                // an empty click listener below.
                View pop_view2 = getLayoutInflater().inflate(R.layout.popwindos_medication_item2, null, false);
                popupWindow = new PopupWindow(pop_view2, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAsDropDown(v, 0, 0);

                final CheckBox cb_cfy = (CheckBox) pop_view2.findViewById(R.id.checkBox1);
                final CheckBox cb_otcj = (CheckBox) pop_view2.findViewById(R.id.checkBox2);
                final CheckBox cb_otcy = (CheckBox) pop_view2.findViewById(R.id.checkBox3);
                final CheckBox cb_otcWeizhi = (CheckBox) pop_view2.findViewById(R.id.checkBox4);

                // The empty listener makes ll_pop_2 clickable, so touches inside it are consumed
                // there and never reach pop_view2's touch listener; only touches on the root
                // outside it apply the filter.
                pop_view2.findViewById(R.id.ll_pop_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                setPopwindosDismiss(pop_view2);

                // Boxes 1 to 4 stand for codes 4 to 7 in list_otc.
                cb_cfy.setText("处方药");
                cb_otcj.setText("OTC甲");
                cb_otcy.setText("OTC乙");
                cb_otcWeizhi.setText("未知");

                // Restores each box's checked state and colour from its flag, as in the first
                // popup.
                if(otc_chufangyao){
                    cb_cfy.setChecked(true);
                    cb_cfy.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_cfy.setChecked(false);
                    cb_cfy.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(otc_jia){
                    cb_otcj.setChecked(true);
                    cb_otcj.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_otcj.setChecked(false);
                    cb_otcj.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(otc_yi){
                    cb_otcy.setChecked(true);
                    cb_otcy.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_otcy.setChecked(false);
                    cb_otcy.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(otc_weizhi){
                    cb_otcWeizhi.setChecked(true);
                    cb_otcWeizhi.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_otcWeizhi.setChecked(false);
                    cb_otcWeizhi.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                // Toggles otc_chufangyao together with code 4.
                cb_cfy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otc_chufangyao) {
                            otc_chufangyao = false;
                            cb_cfy.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_otc.contains("4")){
                                removeOtc("4");
                            }
                        }else {
                            otc_chufangyao = true;
                            cb_cfy.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_otc.contains("4")){
                                list_otc.add("4");
                            }
                        }
                    }
                });

                // Toggles otc_jia together with code 5.
                cb_otcj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otc_jia) {
                            otc_jia = false;
                            cb_otcj.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_otc.contains("5")){
                                removeOtc("5");
                            }
                        }else {
                            otc_jia = true;
                            cb_otcj.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_otc.contains("5")){
                                list_otc.add("5");
                            }
                        }
                    }
                });

                // Toggles otc_yi together with code 6.
                cb_otcy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otc_yi) {
                            otc_yi = false;
                            cb_otcy.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_otc.contains("6")){
                                removeOtc("6");
                            }
                        }else {
                            otc_yi = true;
                            cb_otcy.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_otc.contains("6")){
                                list_otc.add("6");
                            }
                        }
                    }
                });

                // Toggles otc_weizhi together with code 7.
                cb_otcWeizhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otc_weizhi) {
                            otc_weizhi = false;
                            cb_otcWeizhi.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_otc.contains("7")){
                                removeOtc("7");
                            }
                        }else {
                            otc_weizhi = true;
                            cb_otcWeizhi.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_otc.contains("7")){
                                list_otc.add("7");
                            }
                        }
                    }
                });

                // Same apply step as the first popup: clear the rows, reset page, request with the
                // current labels, then dismiss and null the popup.
                pop_view2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(popupWindow != null && popupWindow.isShowing()){
                            list_rows.clear();
                            myAdapter.notifyDataSetChanged();
                            // a new filter starts again from the first page
                            page = 1;
                            String yiyao = getYiyao(list_yiyao);
                            String Otc = getOtc(list_otc);
                            String yibao = getYibao(list_yibao);
                            Medication_Request(medication_name, yiyao, Otc, yibao, disease, price_max, price_min, dosage, search_name, ingredient, enterprises, number, symptom);

                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });
            break;
            case R.id.bt_yblx:
                // The insurance popup reuses the prescription popup's four-box layout with its own
                // texts, flags and codes.
                View pop_view3 = getLayoutInflater().inflate(R.layout.popwindos_medication_item2, null, false);
                popupWindow = new PopupWindow(pop_view3, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // popupWindow was assigned just above, which setPopwindosDismiss needs since it
                // works on that field.
                setPopwindosDismiss(pop_view3);
                popupWindow.showAsDropDown(v, 0, 0);

                final CheckBox cb_ybj = (CheckBox) pop_view3.findViewById(R.id.checkBox1);
                final CheckBox cb_yby = (CheckBox) pop_view3.findViewById(R.id.checkBox2);
                final CheckBox cb_fyb = (CheckBox) pop_view3.findViewById(R.id.checkBox3);
                final CheckBox cb_wz = (CheckBox) pop_view3.findViewById(R.id.checkBox4);

                // As in the prescription popup, this makes ll_pop_2 absorb touches so only the
                // root outside it applies the filter.
                pop_view3.findViewById(R.id.ll_pop_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Boxes 1 to 4 stand for codes 8 to 11 in list_yibao.
                cb_ybj.setText("医保甲");
                cb_yby.setText("医保乙");
                cb_fyb.setText("非医保");
                cb_wz.setText("未知");

                if(yibao_jia){
                    cb_ybj.setChecked(true);
                    cb_ybj.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_ybj.setChecked(false);
                    cb_ybj.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(yibao_yi){
                    cb_yby.setChecked(true);
                    cb_yby.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_yby.setChecked(false);
                    cb_yby.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(yibao_feiyibao){
                    cb_fyb.setChecked(true);
                    cb_fyb.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_fyb.setChecked(false);
                    cb_fyb.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                if(yibao_weizhi){
                    cb_wz.setChecked(true);
                    cb_wz.setTextColor(getResources().getColor(R.color.medication_text_bule));
                }else {
                    cb_wz.setChecked(false);
                    cb_wz.setTextColor(getResources().getColor(R.color.medication_text_gray));
                }

                // Toggles yibao_jia together with code 8.
                cb_ybj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yibao_jia) {
                            yibao_jia = false;
                            cb_ybj.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_yibao.contains("8")){
                                removeYibao("8");
                            }
                        }else {
                            yibao_jia = true;
                            cb_ybj.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_yibao.contains("8")){
                                list_yibao.add("8");
                            }
                        }
                    }
                });

                // Toggles yibao_yi together with code 9.
                cb_yby.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yibao_yi) {
                            yibao_yi = false;
                            cb_yby.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_yibao.contains("9")){
                                removeYibao("9");
                            }
                        }else {
                            yibao_yi = true;
                            cb_yby.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_yibao.contains("9")){
                                list_yibao.add("9");
                            }
                        }
                    }
                });

                // Toggles yibao_feiyibao together with code 10.
                cb_fyb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yibao_feiyibao) {
                            yibao_feiyibao = false;
                            cb_fyb.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_yibao.contains("10")){
                                removeYibao("10");
                            }
                        }else {
                            yibao_feiyibao = true;
                            cb_fyb.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_yibao.contains("10")){
                                list_yibao.add("10");
                            }
                        }
                    }
                });

                // Toggles yibao_weizhi together with code 11.
                cb_wz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yibao_weizhi) {
                            yibao_weizhi = false;
                            cb_wz.setTextColor(getResources().getColor(R.color.medication_text_gray));
                            if (list_yibao.contains("11")){
                                removeYibao("11");
                            }
                        }else {
                            yibao_weizhi = true;
                            cb_wz.setTextColor(getResources().getColor(R.color.medication_text_bule));
                            if (!list_yibao.contains("11")){
                                list_yibao.add("11");
                            }
                        }
                    }
                });

                // Applies the insurance filter the same way as the other two popups.
                pop_view3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(popupWindow != null && popupWindow.isShowing()){
                            list_rows.clear();
                            myAdapter.notifyDataSetChanged();
                            // a new filter starts again from the first page
                            page = 1;
                            String yiyao = getYiyao(list_yiyao);
                            String Otc = getOtc(list_otc);
                            String yibao = getYibao(list_yibao);
                            Medication_Request(medication_name, yiyao, Otc, yibao, disease, price_max, price_min, dosage, search_name, ingredient, enterprises, number, symptom);

                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Sets the current popup up to close on the back key: the window and its root view take focus
     * so key events reach the root's listener.
     */
    private void setPopwindosDismiss(View popwindows_view) {
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popwindows_view.setFocusable(true);
        // Focusable in touch mode lets the root keep focus after a touch, so it still receives key
        // events.
        popwindows_view.setFocusableInTouchMode(true);
        popwindows_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back only dismisses: popupWindow is not nulled and no request is sent, so
                // selections made in that popup stay in the code lists until the next request
                // rebuilds the labels.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false lets the key event continue to other handlers.
                return false;
            }
        });
    }

    /**
     * Sends one page request. The three label arguments are the hyphen-joined codes from getYiyao,
     * getOtc and getYibao, and the rest are the Intent criteria. The page number comes from the
     * field rather than a parameter, so callers set page before calling.
     */
    private void Medication_Request(String medication_name, String ingredient_label, String prescription_label, String insurance_label,
                                    String disease, String price_max, String price_min, String dosage, String search_name,
                                    String ingredient, String enterprises, String number, String symptom) {
        final RequestParams params = new RequestParams();
        params.add("name", medication_name);
        params.add("search_name", search_name);
        params.add("ingredient", ingredient);
        params.add("enterprises", enterprises);
        params.add("number", number);
        params.add("symptom", symptom);
        params.add("disease", disease);
        params.add("price_max", price_max);
        params.add("price_min", price_min);
        params.add("dosage", dosage);
        params.add("ingredient_label", ingredient_label);
        params.add("prescription_label", prescription_label);
        params.add("insurance_label", insurance_label);
        // page is sent as a decimal string, and rows fixes the page size at 20.
        params.add("page", "" + page);
        params.add("rows", "20");

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                // The response must carry a data object, since its total and rows are read without
                // a check.
                Medication_List_jsonbean medicatio_list_bean = GsonUtils.jsonToBean(responseString, Medication_List_jsonbean.class);
                Medication_List_jsonbean.DataEntity dataEntity = medicatio_list_bean.getData();
                // total is updated on every successful response, including one with no rows.
                total = dataEntity.getTotal();

                // A null rows array means nothing matched; the list is left as it was and only a
                // toast is shown.
                if (dataEntity.getRows() == null) {
                    THToast.showText(Medication_FilterList_Activity.this, "没有查找到数据,请重新选择");
                } else {
                    // The first page replaces the list and later pages append; for example after
                    // page 2 list_rows holds rows 1 to 40.
                    if (page == 1) {
                        list_rows.clear();
                    }
                    list_rows.addAll(dataEntity.getRows());
                }
                // Ends the pull-up indicator started by onPullUpToRefresh. handlerFailure closes
                // it too.
                lv_medication_details.onRefreshComplete();
                // Redraws after the list changes so the adapter's count matches list_rows.
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void handlerFailure(String responseString) {
                // The failed page, the first one too, is asked for again by the next pull-up.
                page -= 1;
                lv_medication_details.onRefreshComplete();
                // The failure body is parsed for meta.message to show the server's text; any parse
                // error or missing key falls back to a fixed toast.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Medication_FilterList_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Medication_FilterList_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        // Posts to the medicine/searchNext endpoint; the callbacks above update list_rows, total
        // and page when it answers.
        HttpRequest.post("medicine/searchNext", params, this, handerHandler, true);
    }

    /**
     * Draws one row per entry of the shared list: the enterprise text plus three icons chosen from
     * the row's type, prescription and insurance codes.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Medication_List_jsonbean.DataEntity.RowsEntity> list;

        public MyAdapter(Context context, List<Medication_List_jsonbean.DataEntity.RowsEntity> list) {
            mInflater = LayoutInflater.from(context);
            // Keeps the caller's list reference, so changes to list_rows appear after
            // notifyDataSetChanged.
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled view is given, and stores the looked-up views in a
            // ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_medication_detail_item, null);
                holder.tv_medication_name = (TextView) convertView.findViewById(R.id.tv_medication_name);
                holder.iv_yp = (ImageView)convertView.findViewById(R.id.iv_yp);
                holder.iv_otc = (ImageView)convertView.findViewById(R.id.iv_otc);
                holder.iv_yb = (ImageView)convertView.findViewById(R.id.iv_yb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The text line shows the production enterprise, not the medicine name.
            holder.tv_medication_name.setText(list.get(position).getProduction_enterprises());
            String ingredient = list.get(position).getIngredient();
            // A switch on a null String throws NullPointerException, so each row needs ingredient,
            // prescription and insurance set. Codes 1 and 2 have their own icons; 3 and any other
            // value show the other icon.
            switch (ingredient){
                case "1":
                    holder.iv_yp.setImageResource(R.drawable.yp_xy);
                    break;
                case "2":
                    holder.iv_yp.setImageResource(R.drawable.yp_zchengy);
                    break;
                default:
                    holder.iv_yp.setImageResource(R.drawable.other);
                    break;
            }

            // Every case in these switches sets an image, so a recycled view never keeps the
            // previous row's icon.
            String prescription = list.get(position).getPrescription();
            // Codes 4 to 6 have their own icons; 7 and any other value show the unknown icon.
            switch (prescription){
                case "4":
                    holder.iv_otc.setImageResource(R.drawable.otc_cfy);
                    break;
                case "5":
                    holder.iv_otc.setImageResource(R.drawable.otc_jia);
                    break;
                case "6":
                    holder.iv_otc.setImageResource(R.drawable.otc_yi);
                    break;
                default:
                    holder.iv_otc.setImageResource(R.drawable.unkown);
                    break;
            }

            String insurance = list.get(position).getInsurance();
            // Codes 8 to 10 have their own icons; 11 and any other value show the unknown icon.
            switch (insurance){
                case "8":
                    holder.iv_yb.setImageResource(R.drawable.yb_ybj);
                    break;
                case "9":
                    holder.iv_yb.setImageResource(R.drawable.yb_yby);
                    break;
                case "10":
                    holder.iv_yb.setImageResource(R.drawable.yb_fyb);
                    break;
                default:
                    holder.iv_yb.setImageResource(R.drawable.unkown);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views; being static, it holds no reference to the activity.
     */
    static class ViewHolder{
        TextView tv_medication_name;
        ImageView iv_yp;
        ImageView iv_otc;
        ImageView iv_yb;
    }

    /**
     * 西药标签(1:西药, 2:中成药,3:其他)
     * */
    private List<String> list_yiyao = new ArrayList<String>();
    /**
     * Joins the codes with hyphens in selection order. Example: ["1", "3"] builds "1-3-" and
     * trimming the last character gives "1-3". An empty list skips the trim and returns the empty
     * string.
     */
    private String getYiyao(List<String> list_yiyao) {
        String yiyao = "";
        if(list_yiyao.size()>0){
            for (int i = 0; i < list_yiyao.size(); i++) {
                yiyao += list_yiyao.get(i) + "-";
            }
            yiyao = yiyao.substring(0, yiyao.length() - 1);
        }
        return yiyao;
    }

    /**
     * OTC标签(4:处方药, 5:OTC甲,6:OTC乙,7:未知)
     * */
    private List<String> list_otc = new ArrayList<String>();
    /**
     * Same join for prescription codes; for example ["5", "7"] becomes "5-7".
     */
    private String getOtc(List<String> list_otc) {
        String Otc = "";
        if(list_otc.size()>0){
            for (int i = 0; i < list_otc.size(); i++) {
                Otc += list_otc.get(i) + "-";
            }
            Otc = Otc.substring(0, Otc.length() - 1);
        }
        return Otc;
    }

    /**
     * 医保标签(8:医保甲, 9:医保乙,10:非医保,11:未知)
     * */
    private List<String> list_yibao = new ArrayList<String>();
    /**
     * Same join for insurance codes; a single code such as ["10"] leaves one trailing hyphen, and
     * trimming it gives "10".
     */
    private String getYibao(List<String> list_yibao) {
        String yibao = "";
        if(list_yibao.size()>0){
            for (int i = 0; i < list_yibao.size(); i++) {
                yibao += list_yibao.get(i) + "-";
            }
            yibao = yibao.substring(0, yibao.length() - 1);
        }
        return yibao;
    }

    /**
     * Removes the entry equal to code by index; after a removal the next element shifts into index
     * i and the loop moves past it, which is enough because the toggle listeners never add the
     * same code twice.
     */
    private void removeYiyao(String code) {
        for (int i = 0; i < list_yiyao.size(); i++) {
            if(code.equals(list_yiyao.get(i))){
                list_yiyao.remove(i);
            }
        }
    }

    /**
     * Same removal for list_otc.
     */
    private void removeOtc(String code) {
        for (int i = 0; i < list_otc.size(); i++) {
            if(code.equals(list_otc.get(i))){
               list_otc.remove(i);
            }
        }
    }

    /**
     * Same removal for list_yibao.
     */
    private void removeYibao(String code) {
        for (int i = 0; i < list_yibao.size(); i++) {
            if(code.equals(list_yibao.get(i))){
                list_yibao.remove(i);
            }
        }
    }
}
