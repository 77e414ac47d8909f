/*
 * Runs a search screen that shows matches for a typed term in two always-expanded groups: symptoms
 * from a local database query and medicines from a paged server request. A popup filter sets the
 * label tv_serach_saixuan to one of three modes, and the keyboard search action reads that label
 * to decide which sources to query. Results go into list_Disease and MeidicationChildTemp, which
 * childList holds by reference, so the adapter sees them after notifyDataSetChanged. The group
 * headers instead show Alllist_disease.size() and total. Tapping a header opens the full result
 * list, and tapping a row opens that item's list.
 */
package com.alveren.self_diagnosis.medication_assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Medication_detaiList_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.ui.PinnedHeaderExpandableListView;
import com.alveren.self_diagnosis.ui.StickyLayout;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */
public class Medication_seach_Activity2 extends BaseActivity implements
		OnChildClickListener, OnGroupClickListener,
		StickyLayout.OnGiveUpTouchEventListener {
	private static final String TAG = "Medication_seach_Activity";
	private MyexpandableListAdapter adapter;
	/**
	 * Holds at most the first five symptom matches. The same object is childList's group 0, so it
	 * must be cleared and refilled in place, never reassigned.
	 */
	private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list_Disease = new ArrayList<Medication_detaiList_Jsonbean.DataEntity.RowsEntity>();
	/**
	 * Children for each group, indexed like groupList. After initData it is [list_Disease,
	 * MeidicationChildTemp].
	 */
	private List<List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity>> childList;
	private ArrayList<String> groupList;
	private PopupWindow popupWindow;
	private TextView tv_serach_saixuan;
	private EditText ed_search;
	/**
	 * Full symptom result of the last local query, replaced by each query. It supplies the group 0
	 * header count and decides whether that header opens the full list.
	 */
	private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> Alllist_disease = new ArrayList<Medication_detaiList_Jsonbean.DataEntity.RowsEntity>();
	/**
	 * Medicine match count reported by the server for the last request, shown in the group 1
	 * header. It can exceed the five rows fetched.
	 */
	private int total = 0;
	/**
	 * Text of the last search, passed on to the result and filter screens.
	 */
	private String name = "";
	/**
	 * Medicine rows from the server, appended by the success handler. The same object is
	 * childList's group 1.
	 */
	private ArrayList<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> MeidicationChildTemp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_seach2);
		setTitle(this, "搜索");
		TextView backView = (TextView) findViewById(R.id.back_iv);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(-1, -1);

			}
		});

		// groupList and childList must exist before initData runs. initData must run before
		// initView, because the adapter reads childList as soon as it is set.
		groupList = new ArrayList<String>();
		childList = new ArrayList<List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity>>();
		groupList.add("相关症状");
		groupList.add("相关药品");
		MeidicationChildTemp = new ArrayList<Medication_detaiList_Jsonbean.DataEntity.RowsEntity>();
		initData();
		initView();

	}

	/**
	 * Each pass clears childList first, so only the last pass counts. With two groups, pass i == 1
	 * leaves [list_Disease, MeidicationChildTemp].
	 */
	private void initData() {
		for (int i = 0; i < groupList.size(); i++) {
			childList.clear();
			childList.add(list_Disease);
			if (i == 1) {
				childList.add(MeidicationChildTemp);
			}
		}

	}

	private void initView() {
		final ImageView iv_Delete = (ImageView) this
				.findViewById(R.id.ivDeleteText);
		iv_Delete.setVisibility(View.GONE);
		ed_search = (EditText) this.findViewById(R.id.etSearch);
		tv_serach_saixuan = (TextView) this.findViewById(R.id.tv_serach_saixuan);
		PinnedHeaderExpandableListView expandableListView = (PinnedHeaderExpandableListView) this
				.findViewById(R.id.expandablelist);
		adapter = new MyexpandableListAdapter(this);
		expandableListView.setAdapter(adapter);
		// 将所有项设置成默认展开
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		ed_search.setHint("症状名称");
		ed_search.setFocusable(true);
		iv_Delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_search.setText("");
			}
		});
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon shows only while the field has text. Its click empties the field,
				// which lands here and hides the icon again.
				if (s.length() == 0) {
					iv_Delete.setVisibility(View.GONE);
				} else {
					iv_Delete.setVisibility(View.VISIBLE);
				}

			}
		});
		ed_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the search key runs a query, and the label text picks the mode. Any label
				// other than the symptom or medicine one counts as all. Returning true consumes
				// every editor action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if ("症状".equals(tv_serach_saixuan.getText())) {

						// Symptom-only mode zeroes the medicine count so the group 1 header shows
						// 0.
						total = 0;// 症状

						list_Disease.clear();
						MeidicationChildTemp.clear();
						Alllist_disease.clear();
						name = ed_search.getText().toString();
						// The query returns a new list, and list_Disease receives at most five of
						// its entries. For example, 12 matches show 5 rows under a header count of
						// 12.
						Alllist_disease = DiseasequeryUtils
								.query_symptomlike(ed_search.getText()
										.toString());
						if (Alllist_disease.size() > 5) {
							list_Disease.addAll(Alllist_disease.subList(0, 5));
						} else {
							list_Disease.addAll(Alllist_disease);
						}

						adapter.notifyDataSetChanged();

					} else if ("药品".equals(tv_serach_saixuan.getText())) {
						// Medicine mode empties the symptom side and refreshes; the group 1 rows
						// arrive later in the HTTP callback.
						list_Disease.clear();
						Alllist_disease.clear();
						MeidicationChildTemp.clear();
						adapter.notifyDataSetChanged();
						name = ed_search.getText().toString();
						Yp_Request(name, "");

					} else {// 全部
						name = ed_search.getText().toString();
						list_Disease.clear();
						MeidicationChildTemp.clear();
						Alllist_disease.clear();
						adapter.notifyDataSetChanged();
						Alllist_disease = DiseasequeryUtils
								.query_symptomlike(name);

						if (Alllist_disease.size() > 5) {
							list_Disease.addAll(Alllist_disease.subList(0, 5));
						} else {
							list_Disease.addAll(Alllist_disease);
						}
						// No notifyDataSetChanged follows the symptom fill here. The refresh comes
						// from Yp_Request's empty-term branch or its success handler.
						Yp_Request(name, "全部");
					}
				}
				return true;
			}
		});
		tv_serach_saixuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {

				View pop_view = getLayoutInflater().inflate(
						R.layout.popwindos_meidicaiton_ss_item, null, false);

				// Creates a focusable popup, 200 by 250 pixels, holding the three filter choices.
				// It drops below the label, shifted 20 pixels left.
				popupWindow = new PopupWindow(pop_view, 200, 250, true);

				popupWindow.showAsDropDown(v, -20, 0);
				// Must follow the assignment above, because setPopwindosDismiss works on the
				// popupWindow field.
				setPopwindosDismiss(pop_view);
				RadioGroup rg_saixuan = (RadioGroup) pop_view
						.findViewById(R.id.rg_saixuan);
				final RadioButton rb_all = (RadioButton) pop_view
						.findViewById(R.id.rb_all);
				final RadioButton rb_yp = (RadioButton) pop_view
						.findViewById(R.id.rb_yp);
				final RadioButton rb_zz = (RadioButton) pop_view
						.findViewById(R.id.rb_zz);
				// Preselects the current mode before the listener is attached, so this check does
				// not start a query.
				if ("全部".equals(tv_serach_saixuan.getText())) {
					rb_all.setChecked(true);
				} else if ("药品".equals(tv_serach_saixuan.getText())) {
					rb_yp.setChecked(true);
				} else if ("症状".equals(tv_serach_saixuan.getText())) {
					rb_zz.setChecked(true);
				}
				rg_saixuan
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// Each choice reruns the search in that mode with the current
								// field text, then copies the choice's text into the label. The
								// next keyboard search therefore uses the same mode.
								switch (checkedId) {
								case R.id.rb_all:
									name = ed_search.getText().toString();
									list_Disease.clear();
									MeidicationChildTemp.clear();
									Alllist_disease.clear();
									Alllist_disease = DiseasequeryUtils
											.query_symptomlike(name);

									if (Alllist_disease.size() > 5) {
										list_Disease.addAll(Alllist_disease
												.subList(0, 5));
									} else {
										list_Disease.addAll(Alllist_disease);
									}
									adapter.notifyDataSetChanged();
									Yp_Request(name, "全部");
									tv_serach_saixuan.setText(rb_all.getText());
									break;
								case R.id.rb_yp:
									list_Disease.clear();
									Alllist_disease.clear();
									MeidicationChildTemp.clear();
									adapter.notifyDataSetChanged();
									name = ed_search.getText().toString();
									Yp_Request(name, "药品");// 请求药品
									tv_serach_saixuan.setText(rb_yp.getText());
									break;
								// Symptom mode clears the medicine rows, zeroes total and sends no
								// request.
								case R.id.rb_zz:// 症状.

									total = 0;
									list_Disease.clear();
									MeidicationChildTemp.clear();
									Alllist_disease.clear();
									name = ed_search.getText().toString();
									Alllist_disease = DiseasequeryUtils
											.query_symptomlike(ed_search
													.getText().toString());

									if (Alllist_disease.size() > 5) {
										list_Disease.addAll(Alllist_disease
												.subList(0, 5));
									} else {
										list_Disease.addAll(Alllist_disease);
									}
									adapter.notifyDataSetChanged();

									tv_serach_saixuan.setText(rb_zz.getText());
									break;
								}
								popupWindow.dismiss();
							}
						});
				// A touch on the popup view dismisses the popup and drops the reference. Returning
				// false leaves the event unconsumed.
				pop_view.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						return false;
					}
				});
			}
		});
	}

	/**
	 * Makes the popup view focusable in touch mode so it receives key events. The back key then
	 * closes the popup, and returning false leaves the key unconsumed.
	 */
	private void setPopwindosDismiss(View popwindows_view) {
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popwindows_view.setFocusable(true);
		popwindows_view.setFocusableInTouchMode(true);
		popwindows_view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK
						&& popupWindow != null) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/* 物理返回键 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(-1, -1);
	}

	/* 子条目的点击事件 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Group 0 rows are symptoms and open their detail list by general name. Group 1 rows are
		// medicines and also pass the last search text. Returning true marks the click handled.
		if (groupPosition == 0) {
			Intent intent = new Intent(this,
					Medication_detailsList_Activity.class);
			intent.putExtra("symptom_name", childList.get(groupPosition)
					.get(childPosition).getGeneral_name());
			startActivity(intent);

		} else if (groupPosition == 1) {
			Intent intent = new Intent(this, Medication_FilterList_Activity.class);
			intent.putExtra("name", childList.get(groupPosition)
					.get(childPosition).getGeneral_name());
			intent.putExtra("search_name", name);
			startActivity(intent);
		}
		return true;
	}

	/* 定义适配器 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private Context context;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Row counts come from the shared lists: at most five symptoms, and as many medicine
			// rows as have been appended.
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
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a new view on every call; convertView is not reused.
			View view = inflater.inflate(
					R.layout.expandablelistview_group_medication_ss_item, null);
			TextView tv_groupName = (TextView) view
					.findViewById(R.id.tv_groupName);
			ImageView iv_group = (ImageView) view.findViewById(R.id.iv_group);
			ImageView iv_jr = (ImageView) view.findViewById(R.id.iv_ypjr);
			if (groupPosition == 0) {
				iv_group.setImageResource(R.drawable.xgzz);

				// The header count is the full symptom total, not the at most five rows shown
				// below it.
				tv_groupName.setText("相关症状(" + Alllist_disease.size() + ")");
				// The arrow is made visible only for a positive count. Otherwise it keeps the
				// visibility the layout gives it.
				if (Alllist_disease.size() > 0) {
					iv_jr.setVisibility(View.VISIBLE);
				}
			} else if (groupPosition == 1) {
				iv_group.setImageResource(R.drawable.xgyp);
				// The medicine header uses the server's total rather than the number of rows
				// fetched.
				tv_groupName.setText("相关药品(" + total + ")");
				if (total > 0) {
					iv_jr.setVisibility(View.VISIBLE);
				}
			}

			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The symptom layout is inflated first and is replaced for any group other than 0.
			View view = inflater.inflate(
					R.layout.lv_symptom_single_item, null);// 症状
				
			if (groupPosition == 0) {

				TextView tv_disease_details = (TextView) view
						.findViewById(R.id.tv_disease_details);
				tv_disease_details.setText(childList.get(groupPosition)
						.get(childPosition).getGeneral_name());
							
			} else {
				view = inflater.inflate(R.layout.lv_symptom_detailslist_item,
						null);// 药品
				TextView tv_medication_name = (TextView) view
						.findViewById(R.id.tv_medication_name);
				TextView tv_medication_count = (TextView) view.findViewById(R.id.tv_medication_count);
				tv_medication_name.setText(childList.get(groupPosition)
						.get(childPosition).getGeneral_name());
				tv_medication_count.setText(childList.get(groupPosition)
						.get(childPosition).getCount());
				THLog.e(TAG, childList.get(groupPosition)
						.get(childPosition).getGeneral_name()+"....");
			}

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/* 父条目的点击事件 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning true for every group consumes the click, so headers never collapse. They act
		// as links to the full result screens, which open only when that group has results.
		if (groupPosition == 0) {// 症状.
			if (Alllist_disease.size() > 0) {
				Intent intent = new Intent(this,
						Medication_seachResultDisease_Activty.class);
				intent.putExtra("symptom_name", name);
				startActivity(intent);

			}
		} else if (groupPosition == 1) {// 药品

			if (MeidicationChildTemp.size() > 0) {
				Intent intent = new Intent(this,
						Medication_seachResultMedication_Activity.class);
				// Both extras carry the same search text.
				intent.putExtra("symptom_name", name);
				intent.putExtra("search_name", name);
				startActivity(intent);
				
			}

		}
		return true;

	}

	/**
	 * Fetches page 1 of medicines matching search_name, five rows per page, and appends them to
	 * MeidicationChildTemp, so callers clear that list first. An empty term sends no request: it
	 * zeroes total and clears Alllist_disease, so both headers read 0.
	 */
	private void Yp_Request(final String search_name, String saixuan) {

		RequestParams params = new RequestParams();
		params.add("name", search_name);
		params.add("rows", "5");
		params.add("page", "1");
		if ("".equals(search_name)) {
			total = 0;

			Alllist_disease.clear();
			adapter.notifyDataSetChanged();

		} else {

			HttpResponseHandler handerHandler = new HttpResponseHandler() {

				@Override
				public void handlerSuccess(String responseString) {
					Medication_detaiList_Jsonbean data = GsonUtils.jsonToBean(
							responseString, Medication_detaiList_Jsonbean.class);
					Medication_detaiList_Jsonbean.DataEntity dataEntity = data
							.getData();
					// A response without a data object sets the count to 0 and adds no rows.
					if (dataEntity == null) {
						total = 0;
						adapter.notifyDataSetChanged();
					} else {
						total = dataEntity.getTotal();

						if (dataEntity.getRows() != null) {
							// Rows are appended, not replaced.
							MeidicationChildTemp.addAll(dataEntity.getRows());
						}

						adapter.notifyDataSetChanged();
					}

				}

				@Override
				public void handlerFailure(String responseString) {
					try {
						// On failure it shows the server's meta.message. If the body is not JSON
						// or lacks that field, it shows a generic could-not-get-data toast
						// instead.
						JSONObject jobj = new JSONObject(responseString);
						String message = jobj.getJSONObject("meta").getString(
								"message");
						THToast.showText(Medication_seach_Activity2.this,
								message);

					} catch (Exception e) {
						THToast.showText(Medication_seach_Activity2.this,
								"获取不到数据");
						e.printStackTrace();
					}
				}
			};

			HttpRequest.post("medicine/findByName", params, this,
					handerHandler, true);
		}
	}

	/**
	 * Always answers false to the StickyLayout callback.
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {

		return false;
	}
}
