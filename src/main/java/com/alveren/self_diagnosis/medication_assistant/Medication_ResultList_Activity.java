/*
 * Shows the paged results of an advanced medicine search whose criteria arrive as intent extras.
 * onCreate reads the criteria, joins the dosage list through getDosage, sets up the list and
 * requests page 1. Each pull-up bumps the shared page counter and repeats the same request.
 * handlerSuccess appends the returned rows to list_rows, which the adapter reads directly, and
 * stores the server's total, which decides when pull-up stops asking for more. Tapping a row opens
 * Medication_FilterList_Activity with that row's name and all the criteria.
 */
package com.alveren.self_diagnosis.medication_assistant;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Medication_detaiList_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Medication_ResultList_Activity extends BaseActivity {
	private static final String TAG = "Medication_ResultList_Activity";
	/**
	 * Shared with MyAdapter, which holds this same list instance, so rows must be added in place
	 * and followed by notifyDataSetChanged; in this screen rows are only appended, never cleared.
	 */
	private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
	private PullToRefreshListView lv_medication_details;
	private MyAdapter myAdapter;
	/**
	 * 1-based page number sent with each request; it is incremented before a pull-up request and
	 * decremented again when that request fails.
	 */
	private int page = 1;
	/**
	 * Row count reported by the server; it stays 0 until the first response, so a pull-up before
	 * then matches the empty list and only shows the end-of-data toast.
	 */
	private int total;
	private String search_name, ingredient, enterprises, number, symptom,
			disease, dosage, price_max, price_min;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_resultlist);
		Intent intent = getIntent();
		setTitle(Medication_ResultList_Activity.this, "进阶搜索结果");
		//获取进阶搜索界面传递的所有参数
		search_name = intent.getStringExtra("search_name");
		ingredient = intent.getStringExtra("ingredient");
		enterprises = intent.getStringExtra("enterprises");
		number = intent.getStringExtra("number");
		symptom = intent.getStringExtra("symptom");
		disease = intent.getStringExtra("disease");
		price_max = intent.getStringExtra("price_max");
		price_min = intent.getStringExtra("price_min");
		ArrayList<String> list_dosage = intent
				.getStringArrayListExtra("list_dosage");
		// Must run before Medication_Request, which sends this joined string as the dosage
		// parameter.
		dosage = getDosage(list_dosage);
		// The adapter and list view are created here, so this must come before the request whose
		// callback updates them.
		initView();
		//进阶筛选结果的接口请求
		Medication_Request(search_name, number, ingredient, enterprises,
				symptom, disease, dosage, price_max, price_min);
	}

	private void initView() {
		lv_medication_details = (PullToRefreshListView) findViewById(R.id.lv_medication_details);
		//设置全面的listview上拉下拉刷新
		lv_medication_details.setMode(PullToRefreshBase.Mode.BOTH);
		myAdapter = new MyAdapter(this, list_rows);
		lv_medication_details.setAdapter(myAdapter);
		lv_medication_details
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								Medication_ResultList_Activity.this,
								Medication_FilterList_Activity.class);
						// The click position runs one ahead of the row index, so the row at
						// list_rows index 0 is reached at position 1.
						intent.putExtra("name",
								list_rows.get(position - 1).getGeneral_name());
						intent.putExtra("search_name", search_name);
						intent.putExtra("disease", disease);
						intent.putExtra("price_max", price_max);
						intent.putExtra("price_min", price_min);
						// Sends the dash-joined string from getDosage under the same key that
						// onCreate read as a string list.
						intent.putExtra("list_dosage", dosage);
						intent.putExtra("ingredient", ingredient);
						intent.putExtra("enterprises", enterprises);
						intent.putExtra("number", number);
						intent.putExtra("symptom", symptom);
						startActivity(intent);
					}
				});

		lv_medication_details
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新数据
						String label = DateUtils.formatDateTime(
								Medication_ResultList_Activity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新last refresh 的 时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Pull-down sends no request; it only redraws the rows already held and
						// closes the indicator after 500 ms.
						myAdapter.notifyDataSetChanged();
						// 加载完后调用onRefreshComplete方法，停止加载
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								lv_medication_details.onRefreshComplete();
							}
						}, 500);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多数据
						String label = DateUtils.formatDateTime(
								Medication_ResultList_Activity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新最后刷新的label标签
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 分页加载判断，当数目加载完时提示并return，否则执行加载数据
						if (list_rows.size() == total) {
							// Reached once every row is loaded: with total 45 and 20 rows a page,
							// pages 1, 2 and 3 bring the list to 20, 40 and 45, and the next
							// pull-up lands here.
							Toast.makeText(Medication_ResultList_Activity.this,
									"数据已经全部加载完毕",
									Toast.LENGTH_SHORT).show();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									lv_medication_details.onRefreshComplete();
								}
							}, 500);
							// Returning here leaves page unchanged, so no request is sent.
							return;
						}
						//执行上拉加载更多操作
						page++;
						// Asks for the next page with unchanged criteria; the indicator stays up
						// until handlerSuccess or handlerFailure calls onRefreshComplete.
						Medication_Request(search_name, number, ingredient,
								enterprises, symptom, disease, dosage,
								price_max, price_min);
					}
				});
	}
    //接收进阶筛选界面传递过来的剂型列表，用"-"连接成string传递给接口
	private String getDosage(List<String> list_dosag) {
		// Example: ["A", "B"] becomes "A-B-" in the loop and "A-B" once the trailing dash is cut;
		// an empty list skips both steps and returns "".
		String dosag = "";
		if (list_dosag.size() > 0) {
			for (int i = 0; i < list_dosag.size(); i++) {
				dosag = dosag + list_dosag.get(i) + "-";
			}
			// The size check guarantees the loop appended at least one "-", so this cuts exactly
			// that last separator.
			dosag = dosag.substring(0, dosag.length() - 1);
		}
		return dosag;

	}

	private void Medication_Request(String search_name, String number,
			String ingredient, String enterprises, String symptom,
			String diseas, String dosage, String price_max, String price_min) {
		RequestParams params = new RequestParams();
		params.add("search_name", search_name);
		params.add("number", number);
		params.add("ingredient", ingredient);
		params.add("enterprises", enterprises);
		params.add("symptom", symptom);
		params.add("disease", diseas);
		params.add("dosage", dosage);
		params.add("price_max", price_max);
		params.add("price_min", price_min);
		// The page field is read when the request is built, so callers must set page first; rows
		// is fixed at 20, the page size the end-of-data check relies on.
		params.add("page", page + "");
		params.add("rows", "20");
		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				Medication_detaiList_Jsonbean medication_list_bean = GsonUtils
						.jsonToBean(responseString,
								Medication_detaiList_Jsonbean.class);
				Medication_detaiList_Jsonbean.DataEntity dataEntity = medication_list_bean
						.getData();
				// Refreshed from every response, not only the first, so the pull-up check compares
				// against the latest count.
				total = dataEntity.getTotal();
				// Null rows add nothing, so the list keeps what it had while total is still
				// updated.
				if (dataEntity.getRows() == null) {
					THToast.showText(Medication_ResultList_Activity.this,
							"没有查找到数据,请重新选择");
				} else {
					list_rows.addAll(dataEntity.getRows());
				}
				// Ends the pull-up indicator that onPullUpToRefresh left running, as
				// handlerFailure does.
				lv_medication_details.onRefreshComplete();
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void handlerFailure(String responseString) {
				// The failed page, the first one too, is asked for again by the next pull-up.
				page--;
				lv_medication_details.onRefreshComplete();
				try {
					// Expects an error body shaped like {"meta":{"message":...}}; a body that is
					// not JSON or lacks either key throws and falls through to the generic toast
					// below.
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject meta = jsonObject.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(Medication_ResultList_Activity.this,
							message);
				} catch (Exception e) {
					THToast.showText(Medication_ResultList_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("medicine/search", params, this, handerHandler, true);
	}

	/**
	 * Renders list_rows through the reference passed in, so appends made in handlerSuccess appear
	 * after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list;

		public MyAdapter(Context context,
				List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the two findViewById
			// lookups happen only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.lv_symptom_detailslist_item, null);
				holder.tv_medication_name = (TextView) convertView
						.findViewById(R.id.tv_medication_name);
				holder.tv_medication_count = (TextView) convertView
						.findViewById(R.id.tv_medication_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_medication_name.setText(list.get(position)
					.getGeneral_name());
			holder.tv_medication_count.setText(list.get(position).getCount());
			return convertView;
		}
	}

	/**
	 * Holds the two text views of one row layout so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		TextView tv_medication_name;
		TextView tv_medication_count;
	}

}
