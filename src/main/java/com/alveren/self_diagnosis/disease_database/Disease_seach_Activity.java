/*
 * Provides a live disease-name search over the local disease database, refreshing the result list
 * on every edit of the search box. Each text change clears both result lists, refills
 * list_Diseaselib from DiseasequeryUtils.query_diseaseLiblike, and copies each condition name into
 * serachResult_list, which backs the ArrayAdapter. Because the two lists are filled in the same
 * order, a clicked row's position indexes straight into list_Diseaselib to build the details
 * Intent. The cancel text, the back view, the back key and any touch event that reaches the
 * activity close the screen.
 */
package com.alveren.self_diagnosis.disease_database;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Diseaselib_bean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Disease_seach_Activity extends BaseActivity {
	private static final String TAG = "Disease_seach_Activity";
	private ListView lv_seacher;
	/**
	 * Parallel to serachResult_list, so entry i here is the bean whose name sits at row i of the
	 * list view; the click handler relies on this.
	 */
	private List<Diseaselib_bean> list_Diseaselib = new ArrayList<Diseaselib_bean>();
	//查询结果列表
	private List<String> serachResult_list = new ArrayList<>();
	private ArrayAdapter<String> seachListAdapter;
	private TextView tv_tishi;
	/**
	 * Latest search text, kept only for the log line.
	 */
	private String value;
	private TextView tv_result_tishi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease_seach);
		setTitle(this, "疾病大全");
		// The back view, the cancel text, onBackPressed and onTouchEvent all call finish()
		// followed by the same overridePendingTransition arguments.
		TextView backView = (TextView) findViewById(R.id.back_iv);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(-1, -1);
			}
		});
		initView();
		// With this set, a touch outside the window also closes the screen when it is shown as a
		// dialog.
		setFinishOnTouchOutside(true);
	}

	private void initView() {
		tv_result_tishi = (TextView) findViewById(R.id.tv_result_tishi);
		tv_result_tishi.setVisibility(View.INVISIBLE);
		final ImageView iv_Delete = (ImageView) findViewById(R.id.ivDeleteText);
		final EditText ed_Search = (EditText) findViewById(R.id.etSearch);
		ed_Search.setHint("疾病学名，别名，俗称");
		ed_Search.setFocusable(true);
		TextView tv_canle = (TextView) findViewById(R.id.tv_canle);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setVisibility(View.GONE);
		tv_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_Search.clearFocus();
				finish();
				overridePendingTransition(-1, -1);
			}
		});
		iv_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_Search.setText("");
			}
		});
		// lv_seacher is assigned further down in initView; this listener dereferences it only when
		// the text changes, which happens after initView has returned.
		ed_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both lists are cleared first so results from the previous text never mix with
				// new ones. For example, typing a second letter replaces the first letter's
				// matches entirely.
				list_Diseaselib.clear();
				serachResult_list.clear();
				// Concatenating with an empty string turns the CharSequence into a String for the
				// query.
				value = s + "";
				// The list and its header start invisible and are first shown on the first edit,
				// including an edit back to empty text.
				lv_seacher.setVisibility(View.VISIBLE);
				tv_result_tishi.setVisibility(View.VISIBLE);
				list_Diseaselib.addAll(DiseasequeryUtils.query_diseaseLiblike(value));
				for (int i = 0; i < list_Diseaselib.size(); i++) {
					String name = list_Diseaselib.get(i).getCondition_name();
					serachResult_list.add(name);
				}
				// An empty result (size 0) shows the no-match hint; any match hides it again.
				if(serachResult_list.size() < 1){
					tv_tishi.setVisibility(View.VISIBLE);
				}else{
					tv_tishi.setVisibility(View.GONE);
				}
				THLog.e(TAG, "value..." + value);
				seachListAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon appears only while there is text to clear.
				if (s.length() == 0) {
					iv_Delete.setVisibility(View.GONE);
				} else {
					iv_Delete.setVisibility(View.VISIBLE);
				}
			}
		});

		lv_seacher = (ListView) findViewById(R.id.lv_disease_search);
		seachListAdapter = new ArrayAdapter<String>(this, R.layout.lv_simple_text_item, serachResult_list);
		lv_seacher.setAdapter(seachListAdapter);
		lv_seacher.setVisibility(View.INVISIBLE);
		lv_seacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Disease_seach_Activity.this, Disease_WebDetails_Activity.class);
				// Ids are sent as strings by prefixing an empty string, so the receiver reads them
				// as String extras.
				intent.putExtra("Condition_id", "" + list_Diseaselib.get(position).getCondition_id());
				intent.putExtra("Subject_id", "" + list_Diseaselib.get(position).getSubject_id());
				intent.putExtra("title_name", "" + list_Diseaselib.get(position).getCondition_name());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		overridePendingTransition(-1, -1);
		return super.onTouchEvent(event);
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(-1, -1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}

}
