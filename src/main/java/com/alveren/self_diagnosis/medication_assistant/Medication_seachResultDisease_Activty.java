/*
 * Lists level-2 diseases whose names contain the search term and opens a drug list for the row
 * tapped. onCreate runs the local query once and stores its rows in a field. The inner adapter and
 * the click handler both index that same field, so a row's position always points at the disease
 * shown.
 */
package com.alveren.self_diagnosis.medication_assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Medication_detaiList_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;

import java.util.List;

/**
 * 相关症状: every level-2 disease whose name contains the search term. A row opens its drug list.
 */
public class Medication_seachResultDisease_Activty extends BaseActivity {
	/**
	 * Filled once in onCreate and never changed afterwards, so the adapter needs no
	 * notifyDataSetChanged.
	 */
	private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list_Disease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_seach_result_disease);
		setTitle(this, "相关症状");
		// The search term comes from the "symptom_name" extra, and the query matches on
		// containment rather than equality.
		list_Disease = DiseasequeryUtils.query_symptomlike(getIntent().getStringExtra("symptom_name"));
		ListView lv_disease = (ListView) findViewById(R.id.lv_disease);
		lv_disease.setAdapter(new MyAdapter(this));
		lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Medication_seachResultDisease_Activty.this, Medication_detailsList_Activity.class);
				// Passes the disease's general name under the key "symptom_name", which the drug
				// list screen reads as its term.
				intent.putExtra("symptom_name", list_Disease.get(position).getGeneral_name());
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the activity's list directly rather than holding a copy of its own.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list_Disease.size();
		}

		public Object getItem(int position) {
			return list_Disease.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the row id because the rows carry no stable id here.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is given; a reused row just gets new text.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lv_symptom_single_item, null);
			}
			TextView tv_disease_details = (TextView) convertView.findViewById(R.id.tv_disease_details);
			tv_disease_details.setText(list_Disease.get(position).getGeneral_name());
			return convertView;
		}
	}
}
