/*
 * Shows a two-pane disease library: a left list of subjects read from the local database and a
 * right list of conditions fetched from the server for the chosen subject. onCreate runs initDate,
 * which loads the subjects and requests conditions for the first one, then initView, which binds
 * both lists and their click handlers. The condition response handler clears and refills list_rows
 * in place, and MyAdapter2 and the condition click listener read that same list. Tapping a subject
 * requests its conditions and highlights it through MyAdapter's selected index. Tapping a
 * condition opens the web details screen, and the search bar opens the search screen.
 */
package com.alveren.self_diagnosis.disease_database;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Disease_ConditionSubject_bean;
import com.alveren.self_diagnosis.bean.Disease_LibarySubject_bean;
import com.alveren.self_diagnosis.bean.Disease_Libary_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 疾病大全首页
 */
public class Disease_Library_Acticity extends BaseActivity {
    private static final String TAG = Disease_Library_Acticity.class
            .getSimpleName();
    private ListView lv_disease_detail;
    private List<Disease_ConditionSubject_bean> list_condition = new ArrayList<Disease_ConditionSubject_bean>();
    /**
     * Assigned in initDate; the subject adapter and the subject click listener both index into
     * this same reference.
     */
    private List<Disease_LibarySubject_bean> list_subject;
    /**
     * Shared by reference with detailsAdapter2, so it is only cleared and refilled, never
     * reassigned, or the adapter would keep showing a stale list.
     */
    private List<Disease_Libary_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<Disease_Libary_Jsonbean.DataEntity.RowsEntity>();
    private MyAdapter2 detailsAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLayout.getInstance().auto(this);
        setContentView(R.layout.activity_disease_library);
        setTitle(this, "疾病大全");
        // initDate must run before initView because MyAdapter is built from list_subject; in the
        // other order the adapter would hold null and getCount would throw.
        initDate();
        initView();

    }

    private void initView() {
        RelativeLayout rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
        rl_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Disease_Library_Acticity.this,
                        Disease_seach_Activity.class);
                startActivity(intent);
                Disease_Library_Acticity.this.overridePendingTransition(-1, -1);
            }
        });

        ListView lv_disease = (ListView) findViewById(R.id.lv_disease);
        // Declared final so the item click listener below can move the highlight with
        // setSelectItem.
        final MyAdapter diseaseAdapter = new MyAdapter(this, list_subject);
        lv_disease.setAdapter(diseaseAdapter);
        lv_disease.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 matches both MyAdapter's default selectItem and the subject that initDate requests
        // first.
        lv_disease.setSelection(0);
        lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //请求病症数据
                Disease_Request("" + list_subject.get(position).getId());
                diseaseAdapter.setSelectItem(position);
                // Invalidating makes the list rebind every row, so getView recolours both the old
                // and the new selected row.
                diseaseAdapter.notifyDataSetInvalidated();
            }
        });

        //疾病
        lv_disease_detail = (ListView) findViewById(R.id.lv_disease_detail);
        detailsAdapter2 = new MyAdapter2(this, list_rows);
        lv_disease_detail.setAdapter(detailsAdapter2);
        lv_disease_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(Disease_Library_Acticity.this, Disease_WebDetails_Activity.class);
                // The extras carry this row's name and its two ids as strings, built with "" + so
                // a numeric id like 12 is passed as "12".
                intent.putExtra("title_name", list_rows.get(position).getCondition_name());
                intent.putExtra("Condition_id", "" + list_rows.get(position).getCondition_id());
                intent.putExtra("Subject_id", "" + list_rows.get(position).getSubject_id());

                startActivity(intent);
            }
        });
    }

    private void initDate() {


        list_subject = DiseasequeryUtils.queryAllSubjectName();

        //默认加载第一条数据
        Disease_Request("" + list_subject.get(0).getId());

    }

    //请求网络数据,疾病大全
    private void Disease_Request(String subject_id) {
        RequestParams params = new RequestParams();
        params.add("subject_id", subject_id);
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                // Clearing before parsing means a response with no rows leaves the right pane
                // empty instead of showing the previous subject's conditions.
                list_rows.clear();
                Disease_Libary_Jsonbean disease_libary_jsonbean = GsonUtils.jsonToBean(responseString, Disease_Libary_Jsonbean.class);
                Disease_Libary_Jsonbean.DataEntity dataEntity = disease_libary_jsonbean.getData();
                // A null rows field is treated as "nothing found": the user is told to pick again,
                // and the list stays empty.
                if (dataEntity.getRows() == null) {

                    THToast.showText(Disease_Library_Acticity.this, "没有查找到数据,请重新选择");
                } else {

                    list_rows.addAll(dataEntity.getRows());
                }

                // Re-attaching the same adapter forces the list to redraw from the refilled
                // list_rows and resets its scroll position to the top.
                lv_disease_detail.setAdapter(detailsAdapter2);

            }

            @Override
            public void handlerFailure(String responseString) {
                // The error body is expected to be JSON carrying meta.message; a missing key or a
                // non-JSON body falls through to the generic toast.
                try {
                    JSONObject jsonobject = new JSONObject(responseString);
                    JSONObject jsonMeta=jsonobject.getJSONObject("meta");
                    String message = jsonMeta.getString("message");
                    THToast.showText(Disease_Library_Acticity.this, message);
                } catch (Exception e) {
                    THToast.showText(Disease_Library_Acticity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };

        // The response goes to handlerHandler: handlerSuccess fills list_rows, and handlerFailure
        // shows a toast.
        HttpRequest.post("condition/condition", params, this, handlerHandler, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics timing is paired here with MobclickAgent.onPause in onPause, so each
        // visible period is counted once.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Renders condition names for the right pane from the activity's list_rows; item ids are
     * simply row positions.
     */
    private class MyAdapter2 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Disease_Libary_Jsonbean.DataEntity.RowsEntity> list;

        public MyAdapter2(Context context, List<Disease_Libary_Jsonbean.DataEntity.RowsEntity> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Only a new row inflates a view and looks up its TextView; a recycled row reuses the
            // holder saved in its tag.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.lv_symptom_disease_item2, null);
                holder.tv_disease_details = (TextView) convertView.findViewById(R.id.tv_disease_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Trimmed so surrounding whitespace in the server's condition names does not show in
            // the row.
            holder.tv_disease_details.setText(list.get(position).getCondition_name().trim());

            return convertView;
        }

    }

    static class ViewHolder2 {
        TextView tv_disease_details;
    }

    static class ViewHolder {
        TextView tv_disease;
        LinearLayout ll_lv_symptom_item;
        View view_diver;
    }

    /**
     * Renders subject names for the left pane and styles the single row at selectItem differently
     * from the rest.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Starts at 0 so that, before any tap, the first subject is highlighted, matching the
         * subject initDate loads.
         */
        private int selectItem = 0;
        private LayoutInflater mInflater;
        private List<Disease_LibarySubject_bean> list;

        public MyAdapter(Context context, List<Disease_LibarySubject_bean> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_symptom_disease_item, null);
                holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
                holder.ll_lv_symptom_item = (LinearLayout) convertView.findViewById(R.id.ll_lv_symptom_item);
                holder.view_diver = convertView.findViewById(R.id.view_diver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_disease.setText(list.get(position).getSubject_name());
            // Every recycled row gets both branches' properties set explicitly, so a reused view
            // never keeps the highlight from another position.
            if (position == selectItem) {
                holder.tv_disease.setTextColor(getResources().getColor(R.color.blue));
                holder.ll_lv_symptom_item.setBackgroundResource(R.color.white);
                holder.view_diver.setBackgroundResource(R.color.transparent);
            } else {
                holder.tv_disease.setTextColor(Color.BLACK);
                holder.ll_lv_symptom_item.setBackgroundResource(R.color.activity_background);
                holder.view_diver.setBackgroundResource(R.color.gray_diver);
            }

            return convertView;
        }

        /**
         * Only stores the index; the caller must invalidate or notify the adapter so the colours
         * are redrawn.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }


    }
}
