/*
 * Lists medicines for a symptom passed in the intent, optionally narrowed by a name typed into the
 * search box, and pages through them with pull-to-refresh. onCreate requests page 1 before any
 * name is typed. The keyboard search action resets page to 1 and requests again, and
 * handlerSuccess clears the list for page 1 and appends on later pages. Pull-up increments the
 * shared page counter until list_rows holds total rows. An image button opens
 * Medication_MoreFind_Activity for the advanced search, and tapping a row opens
 * Medication_FilterList_Activity with that row's name.
 */
package com.alveren.self_diagnosis.medication_assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 类描述 药品搜索
 */
public class Medication_detailsList_Activity extends BaseActivity {
	private final static String TAG = "Medication_detailsList_Activity";
	private PullToRefreshListView lv_medication_details;
	/**
	 * The same list instance the adapter reads; it is cleared for page 1 and appended to
	 * otherwise, always in place so the adapter's reference stays valid.
	 */
	private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
	private MyAdapter myAdapter;
	private String symptom_name;
	private String titleName;
	/**
	 * Null until the first keyboard search, so the opening request passes null as general_name;
	 * afterwards it keeps the last searched text for paging and for the filter screen.
	 */
	private String search_name;
	/**
	 * 1-based page number read by Medication_Request; the search action resets it to 1, pull-up
	 * increments it, and a failed request decrements it.
	 */
	private int page = 1;
	/**
	 * Until the first response arrives, an empty list already equals this 0, so a pull-up then
	 * only shows the end-of-data toast.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_detailslist);
		symptom_name = getIntent().getStringExtra("symptom_name");
		setTitle(Medication_detailsList_Activity.this, "药品清单");
		initView();
		// Runs after initView so the adapter and list view exist when the response callback
		// updates them.
		Medication_Request(symptom_name, search_name);
	}

	private void initView() {
		View include_projec_ed_search = findViewById(R.id.include_projec_ed_search);
		ImageButton ib_jjss=(ImageButton)findViewById(R.id.ib_jjss);
		ib_jjss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Medication_detailsList_Activity.this, Medication_MoreFind_Activity.class);
				// Only the symptom goes to the advanced search screen; the typed name is not
				// passed on.
				intent.putExtra("symptom_name",symptom_name);
				startActivity(intent);
			}
		});
		final ImageView iv_Delete = (ImageView) include_projec_ed_search.findViewById(R.id.ivDeleteText);
		final EditText ed_Search = (EditText) include_projec_ed_search.findViewById(R.id.etSearch);
		ed_Search.setHint("药品名称");
		lv_medication_details = (PullToRefreshListView) findViewById(R.id.lv_medication_details);
		lv_medication_details.setMode(PullToRefreshBase.Mode.BOTH);
		myAdapter = new MyAdapter(this, list_rows);
		lv_medication_details.setAdapter(myAdapter);
		iv_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, which hides this icon again; the
				// list is not reloaded.
				ed_Search.setText("");
			}
		});

		ed_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon is shown only while the box holds text.
				if (s.length() == 0) {
					iv_Delete.setVisibility(View.GONE);
				} else {
					iv_Delete.setVisibility(View.VISIBLE);
				}
			}
		});
		/*获取软键盘监听的事件*/
		ed_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						search_name = ed_Search.getText().toString().trim();
						// Resetting page before the request makes handlerSuccess replace the old
						// results instead of appending to them.
						page=1;
						Medication_Request(symptom_name, search_name);
						break;
					default:
						break;
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		lv_medication_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Medication_detailsList_Activity.this, Medication_FilterList_Activity.class);
				// The click position runs one ahead of the row index, so the row at list_rows
				// index 0 is reached at position 1.
				intent.putExtra("name", list_rows.get(position - 1).getGeneral_name());
				intent.putExtra("search_name", search_name);
				// The symptom is passed under the "disease" key, the same name it is sent under in
				// the request.
				intent.putExtra("disease", symptom_name);
				startActivity(intent);
			}
		});

		lv_medication_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新数据
				String label = DateUtils.formatDateTime(
						Medication_detailsList_Activity.this, System
								.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新last refresh 的 时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down sends no request; it only redraws the rows already held and closes the
				// indicator after 1000 ms.
				myAdapter.notifyDataSetChanged();
				// 加载完后调用onRefreshComplete方法
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_medication_details.onRefreshComplete();
					}
				}, 1000);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多数据
				String label = DateUtils.formatDateTime(
						Medication_detailsList_Activity.this, System
								.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				//更新最后刷新的label标签
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//分页加载判断，当数目加载完时提示并return，否则执行加载数据
				if (list_rows.size() == total) {
					// Example: with total 30 and 20 rows a page, pages 1 and 2 bring the list to
					// 20 and 30, and the next pull-up lands here.
					Toast.makeText(Medication_detailsList_Activity.this, "数据已经全部加载完毕",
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
				// Repeats the last search, the symptom and the last searched name, for the next
				// page.
				Medication_Request(symptom_name, search_name);

			}
		});

	}

	private void Medication_Request(String diseas, String search_name) {
		RequestParams params = new RequestParams();
		// The symptom goes out as "disease" and the typed name as "general_name", with a fixed
		// page size of 20.
		params.add("disease", diseas);
		params.add("rows", "20");
		// The page field is read now, so callers must have set it before calling.
		params.add("page", page + "");
		params.add("general_name", search_name);
		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				Medication_detaiList_Jsonbean medication_list_bean = GsonUtils.jsonToBean(responseString, Medication_detaiList_Jsonbean.class);
				Medication_detaiList_Jsonbean.DataEntity dataEntity = medication_list_bean.getData();
				// Refreshed from every response, so the pull-up check compares against the count
				// for the current search.
				total = dataEntity.getTotal();
				// Only page 1 replaces the list and later pages append, so a new search must
				// reset page first. A new search with no rows therefore empties the list.
				if (page == 1) {
					list_rows.clear();
				}
				// With null rows only a toast is shown.
				if (dataEntity.getRows() == null) {
					THToast.showText(Medication_detailsList_Activity.this, "没有查找到数据,请重新选择");
				} else {
					list_rows.addAll(dataEntity.getRows());
				}
				// Ends the pull-up indicator that onPullUpToRefresh left running, as
				// handlerFailure does.
				lv_medication_details.onRefreshComplete();
				// The adapter shares list_rows, so this redraw is what makes the cleared or
				// appended rows visible.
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
					THToast.showText(Medication_detailsList_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(Medication_detailsList_Activity.this, "获取不到数据");
					e.printStackTrace();
				}

			}
		};
		HttpRequest.post("medicine/disease", params, this, handerHandler, true);
	}

	/**
	 * Renders list_rows through the reference passed in, so clears and appends in handlerSuccess
	 * appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list;

		public MyAdapter(Context context, List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the view lookups happen
			// only when a row is first inflated.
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

			holder.tv_medication_name.setText(list.get(position).getGeneral_name());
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
