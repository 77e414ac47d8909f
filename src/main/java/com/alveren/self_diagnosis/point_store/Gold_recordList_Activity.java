/*
 * Shows a paged list of credit records fetched by POSTing to "user/creditsRecord", 20 rows per
 * page, in a pull-to-refresh list. onCreate requests page 1, and each pull-up requests the next
 * page until the loaded row count reaches the server's total. Responses are parsed into list_rows,
 * which the adapter reads directly. The page and total fields are shared between the pull handlers
 * and the response callbacks.
 */
package com.alveren.self_diagnosis.point_store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.PointStore_GoldRecod_Jsonbean;
import com.alveren.self_diagnosis.bean.PointStore_GoldRecod_Jsonbean.DataEntity.RowsEntity;
import com.alveren.self_diagnosis.bean.PointStore_GoldRecod_Jsonbean.MetaEntity;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 金币流水界面
 * 
 */
public class Gold_recordList_Activity extends BaseActivity {

	private PullToRefreshListView lvRecord;
	private PonintStore_adapter mydapter;
	private PointStore_GoldRecod_Jsonbean.DataEntity dataEntity;
	/**
	 * The same list object is handed to the adapter, so it must be mutated in place
	 * (clear/addAll), never reassigned, or the adapter keeps showing the old list.
	 */
	private List<RowsEntity> list_rows = new ArrayList<RowsEntity>();
	/**
	 * The server's total row count. It stays 0 until the first successful response, so a pull-up
	 * before then sees size 0 == total 0 and only shows the "all loaded" toast.
	 */
	private int total = 0;

	/**
	 * Last page requested, not last page received. The failure callback rolls it back.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_record);
		AutoLayout.getInstance().auto(this);
		setTitle(this, "金币记录");
		page = 1;
		initView();
		// Always page 1, so the success handler clears the list before adding rows.
		goldRecord_Request(1);

	}

	private void initView() {

		lvRecord = (PullToRefreshListView) findViewById(R.id.lv_record);
		mydapter = new PonintStore_adapter(this, list_rows);
		lvRecord.setAdapter(mydapter);
		// BOTH enables pull-down and pull-up. Pull-down here only refreshes the timestamp label
		// and does not refetch data.
		lvRecord.setMode(Mode.BOTH);
		lvRecord.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(
						Gold_recordList_Activity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel

				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Ends the refresh animation after 500 ms whether or not any request has finished.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						lvRecord.onRefreshComplete();

					}
				}, 500);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						Gold_recordList_Activity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// With total 45, pages of 20 give sizes 20, 40, then 45. Only at 45 does this
				// branch stop further requests.
				if (list_rows.size() == total) {
					Toast.makeText(Gold_recordList_Activity.this,
							"数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
				} else {
					// The field is incremented before the request; a failed request steps it
					// back, so the next pull asks for that page again.
					goldRecord_Request(++page);
				}
				// Same fixed 500 ms close as on pull-down, independent of the network call.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						lvRecord.onRefreshComplete();

					}
				}, 500);

			}
		});

	}

	/**
	 * The parameter shadows the page field. It is captured by the callbacks so each response knows
	 * which page it answers.
	 */
	private void goldRecord_Request(final int page) {
		RequestParams params = new RequestParams();
		params.add("rows", "20");
		params.add("page", page + "");
		final HttpResponseHandler handerHandler = new HttpResponseHandler() {

			@Override
			public void handlerSuccess(String responseString) {
				PointStore_GoldRecod_Jsonbean pointStore_GoldRecod_Jsonbean = GsonUtils
						.jsonToBean(responseString,
								PointStore_GoldRecod_Jsonbean.class);
				dataEntity = pointStore_GoldRecod_Jsonbean.getData();
				MetaEntity metaEntity = pointStore_GoldRecod_Jsonbean.getMeta();
				String msg = metaEntity.getMessage();
				// Null rows is treated as a server-side refusal, and meta's message is shown. A
				// missing data or meta object would throw here instead.
				if (dataEntity.getRows() != null) {
					total = dataEntity.getTotal();
					// Page 1 replaces the list, and later pages append. A stale page-1 response
					// arriving after later pages would wipe them.
					if (page == 1) {
						list_rows.clear();
					}
					list_rows.addAll(dataEntity.getRows());

				} else {
					THToast.showText(Gold_recordList_Activity.this, msg);
				}

				// Runs even when rows are null, which is harmless since the list is unchanged
				// then.
				mydapter.notifyDataSetChanged();
			}

			@Override
			public void handlerFailure(String responseString) {
				// The field is reached through the outer instance because the parameter of the
				// same name hides it.
				Gold_recordList_Activity.this.page = page - 1;
				try {
					// Tries to read meta.message from the error body. Any parse failure falls back
					// to the generic toast.
					JSONObject json = new JSONObject(responseString);
					String msg = json.getJSONObject("meta").getString("message");
					THToast.showText(Gold_recordList_Activity.this, msg);
				} catch (Exception e) {
					THToast.showText(Gold_recordList_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}

		};
		HttpRequest.post("user/creditsRecord", params, Gold_recordList_Activity.this,
				handerHandler, true);

	}

	/**
	 * Caches the three text views per recycled row so findViewById runs only when a row is first
	 * inflated.
	 */
	static class viewHolder {
		TextView tvMtdengluPoint;
		TextView tvMiaoshu;
		TextView tvDate;

	}

	private class PonintStore_adapter extends BaseAdapter {
		private List<RowsEntity> list_Collect;

		public int selectItem = -1;

		private Context c;
		private LayoutInflater inflater;

		public PonintStore_adapter(Context c, List<RowsEntity> list_rows) {
			this.c = c;
			inflater = LayoutInflater.from(c);
			// Stores the activity's own list reference, so getCount tracks every change made by
			// the callbacks.
			this.list_Collect = list_rows;
		}

		@Override
		public int getCount() {
			return list_Collect.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolder holder;

			// A null convertView means a new row must be inflated. Otherwise the holder stored in
			// its tag is reused.
			if (convertView == null) {
				holder = new viewHolder();
				convertView = inflater.inflate(R.layout.lv_gold_record_item,
						null);
				holder.tvMtdengluPoint = (TextView) convertView
						.findViewById(R.id.tv_mtdenglu_point);

				holder.tvMiaoshu = (TextView) convertView
						.findViewById(R.id.tv_miaoshu);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}

			// Reads the outer list_rows, which is the same object as list_Collect. Position is
			// always below getCount, so the index is in range.
			holder.tvMtdengluPoint.setText(list_rows.get(position).getCredits());
			holder.tvMiaoshu.setText(list_rows.get(position).getType());
			holder.tvDate.setText(list_rows.get(position).getTime());

			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getSelectItem() {
			return this.selectItem;
		}

	}
}
