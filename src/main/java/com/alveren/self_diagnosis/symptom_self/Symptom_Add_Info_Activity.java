/*
 * Shows a popup dialog listing the people saved in the local database and remembers the chosen
 * one. Their position is stored under the "index" preference, which MySymptom_Activity reads when
 * it posts a diagnosis. A long press reveals delete and note buttons for that row. Deleting
 * removes the person from the list and the database, then shifts the stored index so it still
 * points at the same person. Touching the dialog or pressing any key closes it, and a touch also
 * first sends the person info to the server.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.login_register.PullPersonInfo_HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加人个人信息的弹出框
 * 
 *
 */
public class Symptom_Add_Info_Activity extends BaseActivity2{
	private static final String TAG = "Symptom_Add_Info_Activity";
	
	private DBAccess db;
	/**
	 * Replaced in onCreate by the database result, and the same list is passed to the adapter.
	 * Removals use positions in this list.
	 */
	private List<Symptom_Person_InfoBean> list_person=new ArrayList<Symptom_Person_InfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom__add__infon);
		LinearLayout dialog_layout = (LinearLayout) findViewById(R.id.main_dialog_layout);
		
		db = new DBAccess(Symptom_Add_Info_Activity.this);
		list_person = db.queryShowPerson();
		
		//动画从最底下到中间
		Animation show = AnimationUtils.loadAnimation(this, R.anim.pop_inputdown);
		dialog_layout.startAnimation(show);
		
		//添加一个人
		Button bt_add_person = (Button) findViewById(R.id.bt_add_person);
		//添加一个人的监听事件
		bt_add_person.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Symptom_Add_Info_Activity.this,Symptom_Add_dialog_Activity.class);
				startActivity(intent);
				finish();
			}
		});
			
		ListView lv_add_info = (ListView)findViewById(R.id.lv_add_info);

		final Symptom_Add_Info_adapter addInfoAdapter = new Symptom_Add_Info_adapter(this,list_person);
		lv_add_info.setAdapter(addInfoAdapter);
		//恢复上次选中的人
		int index=(Integer)SPUtils.get(Symptom_Add_Info_Activity.this, "index", 0);
		// Restores the last saved choice. With nothing saved, the first person, at position 0, is
		// selected.
		addInfoAdapter.setSelectItem(index);

		lv_add_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					// Selecting a row also hides that row's delete and note buttons and saves the
					// new position. notifyDataSetInvalidated then redraws every row to show the
					// new selection.
					addInfoAdapter.setSelectItem(position );		//点击一个
	

					ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
					ImageButton ib_beizhu = (ImageButton) view.findViewById(R.id.ib_beizhu);
						
						ib_delete.setVisibility(View.GONE);
						ib_beizhu.setVisibility(View.GONE);

					int index = addInfoAdapter.getSelectItem();

					SPUtils.put(Symptom_Add_Info_Activity.this, "index", index);
						addInfoAdapter.notifyDataSetInvalidated();
				}
		 });
		
		lv_add_info.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				final ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
				ImageButton ib_beizhu = (ImageButton) view.findViewById(R.id.ib_beizhu);
				ib_delete.setVisibility(View.VISIBLE);
				ib_beizhu.setVisibility(View.VISIBLE);
				THLog.e(TAG, "----"+list_person.toString());
				Symptom_Person_InfoBean symptom_Person_InfoBean = list_person.get(position);
				// Captured for the handlers below, because the database deletes and edits by id
				// while the list works by position.
				final int personId = symptom_Person_InfoBean.getId();
					
				ib_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						list_person.remove(position);	
						db.delete(personId);
						THLog.e(TAG, "删除list_person！！！！"+list_person.toString());
						addInfoAdapter.notifyDataSetChanged();
	
						// Keeps the saved index pointing at the same person after a removal. A
						// person below the removed row keeps their index. A person above it moves
						// down one: with 3 selected and 1 deleted, the index becomes 2. If the
						// selected person was deleted, the selection falls back to 0.
						int selected = addInfoAdapter.getSelectItem();
						if (selected==position) {
							addInfoAdapter.setSelectItem(0);
						}else
							 if (selected>position) {
								addInfoAdapter.setSelectItem(selected-1);
						}
						int index = addInfoAdapter.getSelectItem();
						SPUtils.put(Symptom_Add_Info_Activity.this, "index", index);
						
						addInfoAdapter.notifyDataSetChanged();
						ib_delete.setVisibility(View.GONE);
	
						
					}
			});
				
				//备注
				ib_beizhu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the add dialog in note mode for this person and closes the popup.
						Intent in = new Intent(Symptom_Add_Info_Activity.this,Symptom_Add_dialog_Activity.class);
						in.putExtra("personId", personId);
						in.putExtra("from", "备注");
						startActivity(in);
						finish();
					}
				});
							
				return true;
			}
				});
			
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		// A press that no child view consumes builds the person-info JSON, sends it to the server
		// and closes the popup.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				String infor = PullPersonInfo_HttpRequest.initJsonPersonInfoData(Symptom_Add_Info_Activity.this);
				PullPersonInfo_HttpRequest.pull_InfoRequset(Symptom_Add_Info_Activity.this, infor);
				finish();
				break;
		}
			
		// Runs on every unconsumed touch event, not only the press that closes the popup.
		overridePendingTransition(-1, -1);
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the popup, not just Back.
		finish();
		overridePendingTransition(-1, -1);
		return super.onKeyDown(keyCode, event);
	}
}
