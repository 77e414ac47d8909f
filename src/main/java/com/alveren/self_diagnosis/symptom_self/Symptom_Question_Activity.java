/*
 * Shows the questions for one symptom on one body part as a list grouped by question title, and
 * lets the user tick answers, saving each change through DBAccess. onCreate reads symptom_id and
 * body_id from the intent. initView wires the listeners, then initData fills groupList and
 * childList, which the inner adapter reads. The child click handler flips is_select on the bean
 * and in the database, clearing the other answers first in single-choice groups, then refreshes
 * the adapter. The commit button, any key press or an unconsumed touch on the activity closes the
 * screen.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Symptom_MyQuestion_bean;
import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.ui.PinnedHeaderExpandableListView;
import com.alveren.self_diagnosis.ui.StickyLayout;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.zhy.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 症状问题界面
 */
public class Symptom_Question_Activity extends BaseActivity2 implements
		View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		StickyLayout.OnGiveUpTouchEventListener {
	private static final String TAG = "Symptom_Question_Activity";
	private PinnedHeaderExpandableListView expandableListView;
	/**
	 * groupList and childList run in parallel: childList.get(i) holds the questions under title
	 * groupList.get(i), and the adapter indexes both with the same group position.
	 */
	private ArrayList<String> groupList = new ArrayList<String>();// 组列表
	private ArrayList<List<Symptom_MyQuestion_bean>> childList;// 子列表
	private MyexpandableListAdapter adapter;
	private List<Symptom_MyQuestion_bean> list_symptom_myQuestion = new ArrayList<Symptom_MyQuestion_bean>();
	private String symptom_id;
	private String body_id;
	private DBAccess dbAccess;
	private ProgressHUD dialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom_question);
		AutoLayout.getInstance().auto(this);
		Intent intent = getIntent();
		// Both extras go unchanged into every DBAccess query; getStringExtra yields null when an
		// extra is missing.
		symptom_id = intent.getStringExtra("symptom_id");
		body_id = intent.getStringExtra("body_id");
		dbAccess = new DBAccess(Symptom_Question_Activity.this);
		// initView must run first, because initData sets the adapter on the list view that
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {

		Button bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);

		this.expandableListView = (PinnedHeaderExpandableListView) this
				.findViewById(R.id.expandablelist);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming every group click keeps groups from collapsing, so they stay as
				// initData expanded them.
				return true;// 禁止group点击事件
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Symptom_MyQuestion_bean myQuestion_bean = childList.get(groupPosition).get(childPosition);
				List<Symptom_MyQuestion_bean> list_MyQuestion_bean = childList
						.get(groupPosition);
				// Multi-choice questions toggle only the tapped answer, both in the bean and in
				// the database.
				if ("0".equals(myQuestion_bean.getQ_type())) {// 多选问题
					if ("true".equals(myQuestion_bean.getIs_select())) {
						myQuestion_bean.setIs_select("false");
						dbAccess.upteQuestion("false",
								myQuestion_bean.getQ_id(),
								myQuestion_bean.getBody_id(),
								myQuestion_bean.getSymptom_id());
					} else {
						myQuestion_bean.setIs_select("true");
						dbAccess.upteQuestion("true",
								myQuestion_bean.getQ_id(),
								myQuestion_bean.getBody_id(),
								myQuestion_bean.getSymptom_id());
					}
				} else {// 单选问题
					// In a single-choice group, tapping the selected answer clears it and leaves
					// the group with no answer.
					if ("true".equals(myQuestion_bean.getIs_select())) {
						myQuestion_bean.setIs_select("false");
						dbAccess.upteQuestion("false",
								myQuestion_bean.getQ_id(),
								myQuestion_bean.getBody_id(),
								myQuestion_bean.getSymptom_id());
					} else {
						// Every answer in the group, the tapped one included, is written "false"
						// before the tapped one is set "true". Example: A is selected and B is
						// tapped, so A and B are both cleared, then B is set, leaving only B
						// selected.
						for (int i = 0; i < list_MyQuestion_bean.size(); i++) {
							Symptom_MyQuestion_bean Question_bean = list_MyQuestion_bean
									.get(i);
							dbAccess.upteQuestion("false",
									Question_bean.getQ_id(),
									Question_bean.getBody_id(),
									Question_bean.getSymptom_id());
							Question_bean.setIs_select("false");
						}
						myQuestion_bean.setIs_select("true");
						dbAccess.upteQuestion("true",
								myQuestion_bean.getQ_id(),
								myQuestion_bean.getBody_id(),
								myQuestion_bean.getSymptom_id());
					}
				}
				// getChildView reads is_select, so refreshing redraws the check icons from the
				// updated beans.
				adapter.notifyDataSetChanged();
				return false;
			}
		});

		expandableListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only logs the touch; returning false leaves scrolling and clicks to the list.
				THLog.e(TAG, v.toString() + "-----" + "event--" + event);

				return false;
			}
		});
	}

	private void initData() {
		list_symptom_myQuestion.clear();
		groupList.clear();
		groupList.addAll(dbAccess.queryMySymp_QuesTitle(symptom_id, body_id));
		// A new childList is built on each call, and the adapter is recreated over it, so no stale
		// groups remain.
		childList = new ArrayList<List<Symptom_MyQuestion_bean>>();
		for (int i = 0; i < groupList.size(); i++) {
			List<Symptom_MyQuestion_bean> childTemp;
			String questionTitle = groupList.get(i);
			childTemp = dbAccess.quaryShowQuestion(questionTitle, body_id,
					symptom_id);
			childList.add(childTemp);
		}

		adapter = new MyexpandableListAdapter(Symptom_Question_Activity.this);
		expandableListView.setAdapter(adapter);
		// Groups are expanded only after the adapter is set, and stay open because group clicks
		// are consumed.
		for (int i = 0; i < groupList.size(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			finish();
			// Called right after finish() to replace the activity's exit transition.
			overridePendingTransition(-1, -1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		THLog.e(TAG, "onChildClick 方法被调用");
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Returns true only when the list is scrolled to its very top: the first item is visible
		// and its top is not above the list's top. Example: position 0 with a top of -12 gives
		// false.
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {

				return true;
			}
		}
		THLog.e(TAG, "giveUpTouchEvent 方法被调用");
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches no view consumed, so tapping outside the
		// list closes the screen.
		finish();
		overridePendingTransition(-1, -1);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key closes the screen, not just back; super still handles the event afterward.
		finish();
		overridePendingTransition(-1, -1);
		return super.onKeyDown(keyCode, event);
	}

	class ChildHolder {
		RelativeLayout ll_question;
		TextView textName;
		ImageButton iv_delete;
		ImageButton iv_option;
	}

	class GroupHolder {
		ImageView iv_groud_title;
		TextView textView;
	}

	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;
		public int selectItem;
		private ImageView iv_check;

		public MyexpandableListAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		// 重写ExpandableListAdapter中的各个方法
		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes childList has an entry for each group position; a shorter childList would
			// throw here.
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// Group rows reuse convertView and keep their TextView in a GroupHolder tag to avoid
			// repeated lookups.
			if (convertView == null) {
				groupHolder = new GroupHolder();

				convertView = inflater.inflate(
						R.layout.expandablelistview_group, null);
				groupHolder.textView = (TextView) convertView
						.findViewById(R.id.group);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			groupHolder.textView.setText(((String) getGroup(groupPosition)));

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {

			// Child rows are inflated anew on every call, ignoring convertView, so each row is
			// built fresh from its bean.
			View view = inflater.inflate(
					R.layout.expandablelistview_question_child_item,
					null);

			TextView tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			// iv_check is reassigned for each row, so it only refers to the row built last.
			iv_check = (ImageView) view.findViewById(R.id.iv_check);
			final Symptom_MyQuestion_bean showMyQuestion = (Symptom_MyQuestion_bean) getChild(
					groupPosition, childPosition);
			tv_content.setText(showMyQuestion.getQ_value());
			// Multi-choice rows use one pair of drawables and single-choice rows another; in each
			// pair the first marks a selected answer.
			if ("0".equals(showMyQuestion.getQ_type())) {// 多选问题
				if ("true".equals(showMyQuestion.getIs_select())) {
					iv_check.setImageResource(R.drawable.check_fxk);
				} else {
					iv_check.setImageResource(R.drawable.check_fxk2);
				}
			} else {// 单选问题
				if ("true".equals(showMyQuestion.getIs_select())) {
					iv_check.setImageResource(R.drawable.danx);
				} else {
					iv_check.setImageResource(R.drawable.danx2);
				}
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
