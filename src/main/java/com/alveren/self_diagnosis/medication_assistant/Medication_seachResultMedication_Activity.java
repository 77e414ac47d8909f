/*
 * Shows the medicines whose name matches a search term passed in the launching intent, loading
 * them from the server twenty rows at a time into a pull-to-refresh list. onCreate requests page
 * one; each pull-up asks for the next page until the rows held equal the server's total, while
 * pull-down only redraws the list and stamps a time label. The success handler appends each page
 * to list_rows, the same list object the adapter reads, then calls notifyDataSetChanged. Tapping a
 * row opens the filter screen with that row's general name and the original search term.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Medication_detaiList_Jsonbean;
import com.alveren.self_diagnosis.bean.Medication_detaiList_Jsonbean.DataEntity.RowsEntity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Medication_seachResultMedication_Activity extends BaseActivity{
	private String titleName;
	private String search_name;
	private MyAdapter myAdapter;
	/**
	 * Holds every row loaded so far across pages; the adapter keeps this same reference, so it
	 * must be changed in place and never reassigned.
	 */
	private List<RowsEntity> list_rows = new ArrayList<RowsEntity>();
	/**
	 * One-based page number of the latest request; Medication_Request reads it when building its
	 * parameters, so it is changed before that call.
	 */
	private int page = 1;
	/**
	 * Row count the server reports for the whole search; compared with list_rows.size() to decide
	 * whether more pages remain.
	 */
	private int total = 0;

	private PullToRefreshListView lv_medication_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_seach_result_);
		// Passed unchanged into every request, including later pages.
		search_name = getIntent().getStringExtra("search_name");
		setTitle(this,"相关药品");
		initView();
		// 网络请求
		Medication_Request(search_name);
	}

	// 初始化View
	private void initView() {
		lv_medication_details = (PullToRefreshListView) findViewById(R.id.lv_medication_details);
		// 设置刷新模式
		lv_medication_details.setMode(Mode.BOTH);
		// 适配器
		myAdapter = new MyAdapter(this, list_rows);
		lv_medication_details.setAdapter(myAdapter);

		/**
		 * listview 的Item点击事件
		 */
		lv_medication_details.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入 查看药品详情
				Intent intent = new Intent(Medication_seachResultMedication_Activity.this, Medication_FilterList_Activity.class);
				// Positions here count the pull-to-refresh header as row zero, so the first
				// medicine is at position 1 and maps to index 0.
				String name = list_rows.get(position - 1).getGeneral_name();
				intent.putExtra("name", name);
				intent.putExtra("search_name", search_name);
				intent.putExtra("from","搜索");
				startActivity(intent);
			}
		});

		// 上拉加载事件
		lv_medication_details.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// Shared by both callbacks; each sets it just before using it for the last-updated
			// label.
			private String label;

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉刷新-刷新头布局
				//设置显示最后刷新的时间
				label = DateUtils.formatDateTime(
						Medication_seachResultMedication_Activity.this,
						    System.currentTimeMillis(),
						    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// No request is made here, so pull-down only redraws the rows already held; the
				// spinner is stopped after a fixed delay.
				myAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						lv_medication_details.onRefreshComplete();//结束刷新动作
					}
				},1000);//设置1000毫秒，即1秒后设置成结束刷新的状态
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				label = DateUtils.formatDateTime(
						Medication_seachResultMedication_Activity.this,
						    System.currentTimeMillis(),
						    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// For example, with a total of 45: page 1 brings 20 rows, a pull-up fetches page 2
				// for 40, another fetches page 3 for 45, and the next pull-up only shows the
				// toast.
				if(list_rows.size() == total){
					Toast.makeText(Medication_seachResultMedication_Activity.this,"数据已经全部加载完毕",Toast.LENGTH_SHORT).show();
				}else{
					// Incremented before the call because Medication_Request reads the page field
					// rather than taking it as an argument.
					page++;
					Medication_Request(search_name);
				}
				// The spinner is stopped on a timer whatever the request does; the success handler
				// also stops it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						lv_medication_details.onRefreshComplete();//结束刷新动作
					}
				},500);//设置500毫秒，即0.5秒后设置成结束刷新的状态
			}

		});
	}

	/**
	 * 按名称分页查询药品的网络请求
	 */
	private void Medication_Request(String search_name) {
		RequestParams params = new RequestParams();
		params.add("name", search_name);
		// Page size is fixed at 20, so the last page is total divided by 20, rounded up.
		params.add("rows", "20");
		params.add("page", page + "");
		//请求成功或失败时访问的内容
		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				//保存返回数据中的详情
				Medication_detaiList_Jsonbean medication_list_bean = GsonUtils.jsonToBean(responseString,Medication_detaiList_Jsonbean.class);
				Medication_detaiList_Jsonbean.DataEntity dataEntity = medication_list_bean.getData();
				// Stored even when rows is null, so a search with no hits still records the
				// reported total.
				total = dataEntity.getTotal();
				//将数据显示出来
				if (dataEntity.getRows() == null){
					THToast.showText(Medication_seachResultMedication_Activity.this,"没有查找到数据,请重新选择");
				} else {
					// Page one replaces earlier rows while later pages append, so a repeated
					// page-one request does not duplicate entries.
					if (page == 1) {
						list_rows.clear();
					}
					list_rows.addAll(dataEntity.getRows());
				}
				//更新ListView
				lv_medication_details.onRefreshComplete();
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void handlerFailure(String responseString) {
				// The failed page, the first one too, is asked for again by the next pull-up.
				page--;
				try {
					// Expects a body shaped like {"meta":{"message":...}}; any parse failure or
					// missing key falls through to the generic toast below.
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject meta = jsonObject.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(Medication_seachResultMedication_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(Medication_seachResultMedication_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("medicine/findByName", params,this, handerHandler,true);
	}

	/**
	 * MyAdapter -------- 自定义类
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;//将XML布局转化为view对象
		private List<RowsEntity> list;

		public MyAdapter(Context context, List<RowsEntity> list) {
			//初始化适配器
			mInflater = LayoutInflater.from(context);
			// Keeps the caller's list itself, so rows added to list_rows appear after
			// notifyDataSetChanged.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			//利用转化器调用布局,最终获得View对象
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflates only when no recycled row is offered; reused rows bring their holder
				// back through the tag.
				convertView = mInflater.inflate(R.layout.lv_symptom_detailslist_item, null);
				holder.tv_medication_name = (TextView) convertView.findViewById(R.id.tv_medication_name);
				holder.tv_medication_count = (TextView) convertView.findViewById(R.id.tv_medication_count);
				//将holder绑定在View中
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//显示对应的数据
			holder.tv_medication_name.setText(list.get(position).getGeneral_name());
			holder.tv_medication_count.setText(list.get(position).getCount());

			return convertView;
		}
	}

	/**
	 * Caches a row's two text views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tv_medication_name;
		TextView tv_medication_count;
	}



}
