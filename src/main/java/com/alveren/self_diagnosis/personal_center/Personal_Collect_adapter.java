/*
 * Adapter that shows one name/time row per collected item from the list it was given, reusing row
 * views through a ViewHolder.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_collect_JsonBean;

import java.util.List;

/**
 * Name-and-time rows of a collection list (diseases, first aid). It keeps the fragment's own
 * list, so the fragment calls notifyDataSetChanged after changing it.
 */
public class Personal_Collect_adapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Same list object the caller passed in, not a copy, so changes to that list show after a
     * refresh.
     */
    private List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_Collect;

    public Personal_Collect_adapter(Context c, List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_rows) {
        inflater = LayoutInflater.from(c);
        list_Collect = list_rows;
    }

    @Override
    public int getCount() {
        return list_Collect.size();
    }

    @Override
    public Object getItem(int position) {
        return list_Collect.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id, so ids move when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the row layout's own root
            // parameters while letting the ListView attach it.
            convertView = inflater.inflate(R.layout.lv_personal_collect_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // The holder is stored on the row so later reuses skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps the previous item's
        // values.
        holder.tv_name.setText(list_Collect.get(position).getName());
        holder.tv_time.setText(list_Collect.get(position).getTime());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_time;
    }
}
