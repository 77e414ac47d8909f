/*
 * Shows the user's history records, fetched twenty at a time by posting rows and page to
 * diagnosis/record, and lets the user open or delete one. Loaded rows live in list_rows, which the
 * adapter reads directly, so every change to it is followed by notifyDataSetChanged. Pulling up
 * asks for the page after the loaded rows until their count reaches the server's total, while
 * pulling down only relabels and ends the refresh. A long click asks for confirmation, posts the
 * row's id to diagnosis/delete and, on success, removes the row index kept in selcetItem.
 * Returning to the activity reloads from page 1.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_MySymtomHistoty_Jsonbean;
import com.alveren.self_diagnosis.bean.Personal_MySymtomHistoty_Jsonbean.DataEntity.RowsEntity;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.alveren.self_diagnosis.widget.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Personal_MySymtomHistoryListview_Activity extends BaseActivity {
	private PullToRefreshListView lv_symptom_history;
	private List<String> list_history = new ArrayList<>();
	private Symptom_historyAdapter myAdater;
	/**
	 * Record count reported by the last response that carried data; pull-up stops requesting once
	 * list_rows holds this many.
	 */
	private int total = 0;
	/**
	 * 1-based page number sent with the next list request; the success handler also uses it to
	 * decide where replacing rows starts.
	 */
	private int page = 1;
	/**
	 * Rows loaded so far, in server order; the adapter holds this same list object, so it must be
	 * changed in place and never reassigned.
	 */
	private List<RowsEntity> list_rows = new ArrayList<>();
	/**
	 * Hint view shown when a page arrives without rows or a delete leaves the list empty.
	 */
	private TextView tv_tishi;
	private Personal_MySymtomHistoty_Jsonbean.DataEntity dataEntity;
	private static final String TAG = "Personal_MySymtomHistoryListview_Activity";
	/**
	 * list_rows index of the row being deleted, set when the dialog is confirmed and read by the
	 * delete success handler.
	 */
	private int selcetItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_mysymtomlistview_history);
		this.setTitle(this, "我的自诊记录");
		AutoLayout.getInstance().auto(this);
		histortyRecord_Request();
		initView();
	}

	private void initView() {
		list_history.add("1");
		lv_symptom_history = (PullToRefreshListView) findViewById(R.id.lv_symptom_history);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		myAdater = new Symptom_historyAdapter(this, list_rows);
		lv_symptom_history.setAdapter(myAdater);
		// The list stays hidden until a page with rows arrives, when the success handler makes it
		// visible.
		lv_symptom_history.setVisibility(View.INVISIBLE);
		lv_symptom_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the row's delete button, if its layout has one, before the record is
				// opened.
				ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
				if (ib_delete != null) {
					ib_delete.setVisibility(View.GONE);
				}
				Intent intent = new Intent(Personal_MySymtomHistoryListview_Activity.this, Personal_MySymtomHistory_WebActivity.class);
				// The click position is treated as one ahead of list_rows, so position 1 is
				// list_rows index 0.
				intent.putExtra("id", list_rows.get(position - 1).getId());
				intent.putExtra("name", list_rows.get(position - 1).getName());
				intent.putExtra("flag", list_rows.get(position - 1).getFlag());
				intent.putExtra("grade", list_rows.get(position - 1).getGrade());
				intent.putExtra("estimated", list_rows.get(position - 1).getEstimated());
				startActivity(intent);
			}
		});
		lv_symptom_history.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				new AlertDialog(Personal_MySymtomHistoryListview_Activity.this).builder().setTitle("确定删除？").setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row is not removed here; the delete success handler removes it using
						// selcetItem, set on the next line.
						DeleteHistorty_Request(list_rows.get(position - 1).getId());
						selcetItem = position - 1;
						myAdater.notifyDataSetChanged();

					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				return true;
			}
		});

		// BOTH enables pull-down and pull-up, and the two gestures do different work below.
		lv_symptom_history.setMode(PullToRefreshBase.Mode.BOTH);
		lv_symptom_history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down fetches nothing: it stamps the current time as the last-updated label,
				// redraws, and ends the spinner after 500 ms.
				String label = DateUtils.formatDateTime(Personal_MySymtomHistoryListview_Activity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				myAdater.notifyDataSetChanged();
				// 延时结束刷新
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						lv_symptom_history.onRefreshComplete();

					}
				}, 500);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(Personal_MySymtomHistoryListview_Activity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Everything the server counted is loaded, so no request is sent and the delayed
				// call ends the refresh instead.
				if (list_rows.size() == total) {
					Toast.makeText(Personal_MySymtomHistoryListview_Activity.this, "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							lv_symptom_history.onRefreshComplete();
						}
					}, 500);

				} else {

					// Worked out from the rows loaded, so a failed page is asked for again, and
					// after a delete the page the next row has shifted back into.
					page = list_rows.size() / 20 + 1;
					// Example: 45 loaded rows give page 3; deleting one of 40 leaves 39, giving
					// page 2, which the handler reloads over indexes 20 to 38.
					histortyRecord_Request();
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a report: reload from page 1, which replaces the rows (a later page would be appended again).
		page = 1;
		histortyRecord_Request();
	}

	/**
	 * 自诊记录列表
	 */
	private void histortyRecord_Request() {
		RequestParams params = new RequestParams();
		params.add("rows", "20");
		params.add("page", page + "");
		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				Personal_MySymtomHistoty_Jsonbean history_bean = GsonUtils.jsonToBean(responseString, Personal_MySymtomHistoty_Jsonbean.class);
				dataEntity = history_bean.getData();
				if (dataEntity != null) {
					// total is taken from each response that carries data, so the pull-up stop
					// check uses the latest count.
					total = dataEntity.getTotal();
					if (dataEntity.getRows() == null) {
						// A null rows list leaves list_rows unchanged and only shows the hint; a
						// null data object changes nothing but still ends the refresh below.
						tv_tishi.setVisibility(View.VISIBLE);
					} else {
						// A page replaces the rows from its first one on: page 1 all of them, a
						// later page the rows a delete has shifted back into it.
						list_rows.subList(Math.min((page - 1) * 20, list_rows.size()), list_rows.size()).clear();
						// Example: page 3 with 45 rows loaded clears indexes 40 to 44 and then
						// appends the page; Math.min keeps the start in range, so with fewer rows
						// loaded nothing is cleared.
						list_rows.addAll(dataEntity.getRows());
						lv_symptom_history.setVisibility(View.VISIBLE);
					}
				}
				lv_symptom_history.onRefreshComplete();
				myAdater.notifyDataSetChanged();
			}

			@Override
			public void handlerFailure(String responseString) {
				lv_symptom_history.onRefreshComplete();
				// The message is read from meta.message in the body; any parse error or missing
				// key falls back to a generic toast.
				try {
					JSONObject json = new JSONObject(responseString);
					String msg = json.getJSONObject("meta").getString("message");
					THToast.showText(Personal_MySymtomHistoryListview_Activity.this, msg);

				} catch (Exception e) {
					THToast.showText(Personal_MySymtomHistoryListview_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("diagnosis/record", params, this, handerHandler, true);
	}

	/**
	 * 删除自诊记录
	 */
	private void DeleteHistorty_Request(String id) {
		RequestParams params = new RequestParams();
		params.add("id", id);
		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				// Removes by the index saved at confirm time, not by id.
				list_rows.remove(selcetItem);
				lv_symptom_history.onRefreshComplete();
				// Clears the adapter's selection mark after a delete.
				myAdater.setSelectItem(-1);
				if (list_rows.size() < 1) {
					tv_tishi.setVisibility(View.VISIBLE);
				}
				myAdater.notifyDataSetChanged();
			}

			@Override
			public void handlerFailure(String responseString) {
				// Same fallback as the list request; when deletion fails, the row stays in
				// list_rows.
				try {
					JSONObject json = new JSONObject(responseString);
					String msg = json.getJSONObject("meta").getString("message");
					THToast.showText(Personal_MySymtomHistoryListview_Activity.this, msg);

				} catch (Exception e) {
					THToast.showText(Personal_MySymtomHistoryListview_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("diagnosis/delete", params, this, handerHandler, true);
	}

	/**
	 * Holds a row view's three text views in its tag, so recycled views skip findViewById.
	 */
	static class ViewHolder2 {
		TextView tv_name;
		TextView tv_info;
		TextView tv_time;
	}

	private class Symptom_historyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int selectItem = -1;
		/**
		 * The same list object as the activity's list_rows, so notifyDataSetChanged alone is
		 * enough to show changes.
		 */
		private List<RowsEntity> list;

		public Symptom_historyAdapter(Context context, List<RowsEntity> list_rows) {
			mInflater = LayoutInflater.from(context);
			list = list_rows;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getSelectItem() {
			return this.selectItem;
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
			// Ids are positions, so they shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = mInflater.inflate(R.layout.lv_personal_symptomhistory_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			String age = list.get(position).getAge();
			String gender = list.get(position).getGender();
			String sex_result;
			// Gender "1" shows as male, and any other value, null included, shows as female;
			// gender "1" with age "30" gives "男/30".
			if ("1".equals(gender)) {
				sex_result = "男";
			} else {
				sex_result = "女";
			}
			String info_result = sex_result + "/" + age;
			holder.tv_name.setText(list.get(position).getName());
			holder.tv_info.setText(info_result);
			holder.tv_time.setText(list.get(position).getTime());

			return convertView;
		}
	}

}
