/*
 * Shows a two-pane medication browser: the left list holds disease categories loaded once by
 * DiseasequeryUtils, and the right list holds the entries of the selected category. Tapping a
 * category re-queries by its id and refills the right list in place, and tapping an entry opens a
 * detail screen with that entry's name. The right list and its adapter share one list object, so
 * it must be mutated rather than reassigned. A disclaimer dialog appears on the first visit,
 * tracked by a stored preference flag.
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

public class Medication_Assistant_Activity extends BaseActivity {
	/**
	 * Replaced by initDate before any adapter sees it, so this starting list is never displayed.
	 */
	private List<Medication_DiseaseBean> list_disease=new ArrayList<Medication_DiseaseBean>();
	private ListView lv_disease_detail;
	/**
	 * The same object is handed to MyAdapter2, so clearing and refilling it here is what the
	 * detail list shows after notifyDataSetChanged.
	 */
	private List<Medication_DiseaseBean> list_disease_details=new ArrayList<Medication_DiseaseBean>();
	private MyAdapter2 detailsAdapter2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_assistant);
		setTitle(this, "用药助手");
		// initDate must run before initView, which builds the left adapter from list_disease and
		// reads its first element.
		initDate();
		initView();
		// Show the disclaimer only on the first visit
		if((boolean)SPUtils.get(this, "medication_isFirst",true)){
			statementDialog();
			SPUtils.put(this, "medication_isFirst", false);
		}
	}

	private void initView() {
		ImageButton ib_jjss=(ImageButton)findViewById(R.id.ib_jjss);
		ib_jjss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Medication_Assistant_Activity.this,Medication_MoreFind_Activity.class);
				// An empty symptom name is passed, so the target screen starts without a preset
				// symptom.
				intent.putExtra("symptom_name", "");
				startActivity(intent);
			}
		});
		RelativeLayout rl_ss=(RelativeLayout)findViewById(R.id.rl_ss);
		rl_ss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Medication_Assistant_Activity.this,Medication_seach_Activity2.class);
				startActivity(intent);
			}
		});
		ListView lv_disease=(ListView)findViewById(R.id.lv_disease);
		final MyAdapter diseaseAdapter = new MyAdapter(this,list_disease);
		lv_disease.setAdapter(diseaseAdapter);
		lv_disease.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Matches the adapter's initial selectItem of 0 and the details loaded for index 0 below.
		lv_disease.setSelection(0);
		lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				list_disease_details.clear();
				// detailsAdapter2 is assigned later in initView, but clicks can only arrive after
				// initView finishes, so it is set by then.
				list_disease_details.addAll(DiseasequeryUtils.queryMedicaitonDisease(list_disease.get(position).getId()));
				detailsAdapter2.notifyDataSetChanged();

				diseaseAdapter.setSelectItem(position);  
				// Invalidating forces every visible row to redraw, so the old row loses its
				// highlight and the new one gains it.
				diseaseAdapter.notifyDataSetInvalidated();


			}
		});

		lv_disease_detail = (ListView)findViewById(R.id.lv_disease_detail);
		// Preloads the first category's entries, which expects at least one category.
		list_disease_details.addAll(DiseasequeryUtils.queryMedicaitonDisease(list_disease.get(0).getId()));
		detailsAdapter2 = new MyAdapter2(this,list_disease_details);
		lv_disease_detail.setAdapter(detailsAdapter2);
		lv_disease_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent=new Intent(Medication_Assistant_Activity.this,Medication_detailsList_Activity.class);
				// The entry's name travels under the "symptom_name" key, the same key used by the
				// quick-find button.
				intent.putExtra("symptom_name", list_disease_details.get(position).getName());
				startActivity(intent);
			}
		});
	}
	private void initDate() {
		list_disease=DiseasequeryUtils
				.queryMedicationDiseaseName();
	}
	/**
	 * Left category list that highlights one row, the one at selectItem, in white with blue text
	 * and no divider.
	 */
	class MyAdapter extends BaseAdapter
	{       

		private LayoutInflater mInflater;
		private List<Medication_DiseaseBean> list;
		private int selectItem = 0;  
		public MyAdapter(Context context,List<Medication_DiseaseBean> list )
		{
			this.mInflater = LayoutInflater.from(context);      
			this.list = list;
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) 
		{
			return list.get(position) ;
		}

		public long getItemId(int position) {
			// Row position doubles as the id, so the id passed to click listeners equals the
			// position.
			return position;
		}

		public View getView(int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a new row is inflated once and its views are cached in a
			// ViewHolder tag for reuse.
			if (convertView == null)
			{
				holder = new ViewHolder();  
				convertView = mInflater.inflate(R.layout.lv_symptom_disease_item, null); 
				holder.tv_disease = (TextView)convertView.findViewById(R.id.tv_disease);
				holder.ll_lv_symptom_item=(LinearLayout)convertView.findViewById(R.id.ll_lv_symptom_item);
				holder.view_diver=convertView.findViewById(R.id.view_diver);
				convertView.setTag(holder);
			}else
			{   
				holder = (ViewHolder)convertView.getTag();
			}          
			holder.tv_disease.setText(list.get(position).getName()); 
			// Both branches set every colour, because a recycled row may still carry the highlight
			// of the row it showed before.
			if(position==selectItem){
				holder.tv_disease.setTextColor(getResources().getColor(R.color.blue));
				holder.ll_lv_symptom_item.setBackgroundResource(R.color.white);
				holder.view_diver.setBackgroundResource(R.color.transparent);
			}else{
				holder.tv_disease.setTextColor(Color.BLACK);
				holder.ll_lv_symptom_item.setBackgroundResource(R.color.activity_background);
				holder.view_diver.setBackgroundResource(R.color.gray_diver);
			}

			return convertView;
		}      

		/**
		 * Only stores the index; the caller must invalidate the list for the highlight to move.
		 */
		public void setSelectItem(int selectItem) {  
			this.selectItem = selectItem;  
		}    
	}       
	static class ViewHolder
	{ 
		TextView tv_disease;
		LinearLayout ll_lv_symptom_item;
		View view_diver;
	}
	/**
	 * Right-hand list of entry names for the selected category, reading the shared details list
	 * directly.
	 */
	private class MyAdapter2 extends BaseAdapter
	{

		private LayoutInflater mInflater;
		private List<Medication_DiseaseBean> list;

		public MyAdapter2(Context context,List<Medication_DiseaseBean> list )
		{
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position)
		{
			return list.get(position) ;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
							ViewGroup parent) {
			ViewHolder2 holder;

			if (convertView == null)
			{
				holder = new ViewHolder2();
				convertView = mInflater.inflate(R.layout.lv_symptom_disease_item2, null);
				holder.tv_disease_details = (TextView)convertView.findViewById(R.id.tv_disease_details);
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder2)convertView.getTag();
			}
			holder.tv_disease_details.setText(list.get(position).getName());
			return convertView;
		}
	}
	static class ViewHolder2
	{
		TextView tv_disease_details;
	}
	/**
	 * Builds the disclaimer from a custom layout; only the OK button closes it.
	 */
	private void statementDialog() {
		// 自定义dialog
		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.symptom_dialog_statement);
		TextView tv_tile_mzsm=(TextView)dialog.findViewById(R.id.tv_tile_mzsm);
		TextView tv_mzss=(TextView)dialog.findViewById(R.id.tv_mzss);
		tv_tile_mzsm.setText("免责声明");
		tv_mzss.setText("该模块仅供药品查询，用户需在医生指导下用药。示例健康对用户用药后的病情发展不承担任何法律责任。");
		View bt_statement_ok = dialog.findViewById(R.id.bt_statement_ok);
		bt_statement_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Turning off cancel means the back key and outside taps leave it open, so the button is
		// the only way out.
		dialog.setCancelable(false);
	}
}
