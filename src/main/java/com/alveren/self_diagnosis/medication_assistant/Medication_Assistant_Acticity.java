/*
 * A medication lookup screen built from two linked lists. The left list shows disease groups from
 * DiseasequeryUtils.queryMedicationDiseaseName. The right list shows the entries of the selected
 * group, fetched by its id. Tapping a group refills the right list in place and moves the
 * highlight; tapping an entry opens Medication_detailsList_Activity with its name. initDate must
 * run before initView, which reads the first group. On the first visit a disclaimer shows once,
 * tracked by the "medication_isFirst" preference.
 */
package com.alveren.self_diagnosis.medication_assistant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Medication_DiseaseBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;

import java.util.ArrayList;
import java.util.List;

public class Medication_Assistant_Acticity extends BaseActivity {

    /**
     * initDate replaces this whole list, and the left adapter receives whatever list is here when
     * initView runs.
     */
    private List<Medication_DiseaseBean> list_disease = new ArrayList<>();
    /**
     * Always changed in place with clear and addAll, because detailsAdapter2 holds this same list
     * object; assigning a new list would leave the adapter showing the old one.
     */
    private List<Medication_DiseaseBean> list_disease_details = new ArrayList<>();
    private ListView lv_disease_detail;
    /**
     * A field because the left list's click listener is created before this adapter exists and
     * reads it only at click time.
     */
    private MyAdapter2 detailsAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_assistant);
        setTitle(Medication_Assistant_Acticity.this, "用药助手");

        initDate();
        initView();

        //免责说明
        boolean isFirst = (boolean) SPUtils.get(this, "medication_isFirst", true);
        // The flag is set to false right after the dialog opens, so the disclaimer appears at most
        // once while the preference is kept.
        if (isFirst) {
            statementDialog();
            SPUtils.put(this, "medication_isFirst", false);
        }
    }

    /**
     * 免责说明
     */
    private void statementDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.setContentView(R.layout.symptom_dialog_statement);
        TextView tv_tile_mzsm = (TextView) dialog.findViewById(R.id.tv_tile_mzsm);
        TextView tv_mzss = (TextView) dialog.findViewById(R.id.tv_mzss);
        tv_tile_mzsm.setText("免责声明");
        tv_mzss.setText(
                "该模块仅供药品查询，用户需在医生指导下用药。瑞康医生对用户用药后的病情发展不承担任何法律责任。");

        dialog.findViewById(R.id.bt_statement_ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // With cancelable off, the back key and touches outside do not close the dialog; only the
        // OK button does.
        dialog.setCancelable(false);
    }

    private void initView() {

        //症状搜索
        ImageButton ib_jjss = (ImageButton) findViewById(R.id.ib_jjss);
        ib_jjss.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(Medication_Assistant_Acticity.this,
                        Medication_MoreFind_Activity.class);
                // An empty symptom name starts the search screen with no term.
                intent.putExtra("symptom_name", "");
                startActivity(intent);
            }
        });
        //疾病搜索
        RelativeLayout rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
        rl_ss.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(Medication_Assistant_Acticity.this,
                        Medication_seach_Activity2.class);
                startActivity(intent);
            }
        });
        //疾病
        ListView lv_disease = (ListView) findViewById(R.id.lv_disease);
        final MyAdapter diseaseAdapter = new MyAdapter(this, list_disease);
        lv_disease.setAdapter(diseaseAdapter);
        lv_disease.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // This only scrolls to the top; the blue highlight on row 0 comes from MyAdapter's
        // selectItem, which starts at 0.
        lv_disease.setSelection(0);//默认选中第一个
        lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //展示疾病详情
                list_disease_details.clear();
                list_disease_details.addAll(
                        DiseasequeryUtils.queryMedicaitonDisease(list_disease.get(position).getId()));
                detailsAdapter2.notifyDataSetChanged();

                // Invalidating after setSelectItem redraws every visible row, so only the tapped
                // row stays highlighted.
                diseaseAdapter.setSelectItem(position);
                diseaseAdapter.notifyDataSetInvalidated();
            }
        });
        //疾病详情
        lv_disease_detail = (ListView) findViewById(R.id.lv_disease_detail);
        // Fills the right list for group 0 at start. An empty group query makes get(0) throw
        // IndexOutOfBoundsException.
        list_disease_details.addAll(DiseasequeryUtils.queryMedicaitonDisease(list_disease.get(0).getId()));
        detailsAdapter2 = new MyAdapter2(this, list_disease_details);
        lv_disease_detail.setAdapter(detailsAdapter2);
        lv_disease_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //带着病名，跳转下一页
                Intent intent = new Intent(Medication_Assistant_Acticity.this,
                        Medication_detailsList_Activity.class);
                // Passes the tapped entry's name to the next screen.
                intent.putExtra("symptom_name", list_disease_details.get(position).getName());
                startActivity(intent);
            }
        });
    }

    private void initDate() {
        list_disease = DiseasequeryUtils.queryMedicationDiseaseName();
    }

    /**
     * Left-list adapter. selectItem is the one row drawn in blue on white, and item ids are just
     * positions.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Medication_DiseaseBean> list;
        private int selectItem = 0;

        public MyAdapter(Context context, List<Medication_DiseaseBean> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Inflates a row only when no recycled view is given and keeps its views in a holder
            // tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_symptom_disease_item, null);
                holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
                holder.ll_lv_symptom_item =
                        (LinearLayout) convertView.findViewById(R.id.ll_lv_symptom_item);
                holder.view_diver = convertView.findViewById(R.id.view_diver);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_disease.setText(list.get(position).getName());

            // Both branches set text colour, row background and divider, because a recycled row
            // keeps the colours of the row it last showed.
            if (position == selectItem) {
                holder.tv_disease.setTextColor(
                        Medication_Assistant_Acticity.this.getResources().getColor(R.color.blue));
                holder.ll_lv_symptom_item.setBackgroundResource(R.color.white);
                holder.view_diver.setBackgroundResource(R.color.transparent);
            } else {
                holder.tv_disease.setTextColor(Color.BLACK);

                holder.ll_lv_symptom_item.setBackgroundResource(R.color.activity_background);
                holder.view_diver.setBackgroundResource(R.color.gray_diver);
            }
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    static class ViewHolder {

        TextView tv_disease;

        LinearLayout ll_lv_symptom_item;
        View view_diver;
    }

    /**
     * Right-list adapter. Each row shows only the entry name, using the same holder reuse as
     * MyAdapter.
     */
    private class MyAdapter2 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Medication_DiseaseBean> list;

        public MyAdapter2(Context context, List<Medication_DiseaseBean> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder2 holder = null;

            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.lv_symptom_disease_item2, null);
                holder.tv_disease_details =
                        (TextView) convertView.findViewById(R.id.tv_disease_details);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.tv_disease_details.setText(list.get(position).getName());
            return convertView;
        }
    }

    static class ViewHolder2 {

        TextView tv_disease_details;
    }
}
