/*
 * Binds each person bean to a list row showing the name and a "(gender/age岁)" label, and marks
 * exactly one row as checked. The checked row is whichever position equals selectItem.
 * setSelectItem only stores the value, so the list shows the change only after its rows are bound
 * again. The delete and note buttons in the row layout are hidden on every bind.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;

import java.util.List;

public class Symptom_Add_Info_adapter extends BaseAdapter {
	private viewHolder holder;
	private Context c;
	private List<Symptom_Person_InfoBean> list_person;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first row shows as checked until a caller sets it. A value outside
	 * 0..getCount()-1 leaves every row unchecked.
	 */
	public int selectItem;

	public Symptom_Add_Info_adapter(Context c,
			List<Symptom_Person_InfoBean> list_person) {
		super();
		this.c = c;
		this.list_person = list_person;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list_person.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// When convertView is reused, this fresh holder is replaced by the one stored in the
		// view's tag below, so only newly inflated rows fill it.
		holder = new viewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_symptom_addinfo_item,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sex_age = (TextView) convertView
					.findViewById(R.id.tv_sex_age);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			holder.ib_delete = (ImageButton) convertView
					.findViewById(R.id.ib_delete);
			holder.ib_beizhu = (ImageButton) convertView
					.findViewById(R.id.ib_beizhu);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		Symptom_Person_InfoBean personInfoBean = list_person.get(position);
		holder.tv_name.setText(personInfoBean.getName());
		// For example, gender "男" and age "30" produce "(男/30岁)".
		holder.tv_sex_age.setText("(" + personInfoBean.getGender() + "/"
				+ personInfoBean.getAge() + "岁)");
		holder.ib_delete.setVisibility(View.GONE);
		holder.ib_beizhu.setVisibility(View.GONE);
		// Both branches set the image because a recycled row still carries the image from its
		// previous position.
		if (position == selectItem) {
			holder.iv_check.setImageResource(R.drawable.danx);
		} else {
			holder.iv_check.setImageResource(R.drawable.danx2);
		}
		return convertView;
	}
	
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}

	public int getSelectItem(){
		return selectItem;
	}
	
	public class viewHolder {
		TextView tv_name;
		TextView tv_sex_age;
		ImageView iv_check;
		ImageButton ib_delete;
		ImageButton ib_beizhu;
	}

}
