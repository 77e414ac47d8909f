/*
 * Searches news by title and shows the hits in a list that loads further pages when pulled up. A
 * keyboard search action resets page to 1 and calls news_Request, and a pull-up calls it with page
 * + 1 unless list_rows already holds total rows. The response handler clears list_rows for page 1,
 * appends rows, records page and total on success, swaps the hint text for the list, and notifies
 * InforamtionAdapter, which reads the same list. Tapping a row opens information_webActivity, and
 * the back view, cancel text, back key and unconsumed touches finish the activity.
 */
package com.alveren.self_diagnosis.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Information_Content_Jsonbean;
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
 * 
 * <p>
 * 
 * @ClassName: Information_searchActivity
 *             <p>
 * @Description: 资讯搜索界面
 *               </p>
 */

public class Information_searchActivity extends BaseActivity {
	private static final String TAG = "Information_searchActivity";
	private PullToRefreshListView lv_seacher;
	private TextView tv_tishi;

	/**
	 * Results of the current search in server order; the adapter holds this same list object, so
	 * changes made here appear once notifyDataSetChanged is called.
	 */
	private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<Information_Content_Jsonbean.DataEntity.RowsEntity>();
	private InforamtionAdapter myAdapter;
	/**
	 * Last page loaded. A new search resets it to 1, and a pull-up asks for the one after it, which
	 * it becomes once that page has arrived.
	 */
	private int page;
	/**
	 * Row count the server reports for the current search, 0 before any success; a pull-up loads
	 * more only while list_rows.size() differs from it.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_search);
		setTitle(this, "资讯搜索");
		TextView backView = (TextView) this.findViewById(R.id.back_iv);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(-1, -1);
			}
		});

		page = 1;

		initView();
		// A touch outside the activity's window also finishes it.
		this.setFinishOnTouchOutside(true);
	}

	private void initView() {

		final ImageView iv_Delete = (ImageView) findViewById(R.id.ivDeleteText);
		final EditText ed_Search = (EditText) findViewById(R.id.etSearch);
		lv_seacher = (PullToRefreshListView) findViewById(R.id.lv_information);

		lv_seacher.setVisibility(View.INVISIBLE);
		myAdapter = new InforamtionAdapter(this, list_rows);
		lv_seacher.setAdapter(myAdapter);

		ed_Search.setHint("搜索");

		ed_Search.setFocusable(true);

		TextView tv_canle = (TextView) findViewById(R.id.tv_canle);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setVisibility(View.VISIBLE);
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

		ed_Search.addTextChangedListener(new TextWatcher() {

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
				// The delete icon shows only while the box holds text; emptying the box through
				// that icon also lands here, so the icon hides itself.
				if (s.length() == 0) {
					iv_Delete.setVisibility(View.GONE);

				} else {
					iv_Delete.setVisibility(View.VISIBLE);

				}

			}
		});

		ed_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the keyboard's search action starts a query, and the trimmed text is sent
				// as title, so an empty box still sends a request with an empty title.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 新的搜索从第一页开始分页
					page = 1;
					news_Request(ed_Search.getText().toString().trim(), 1);

				}
				return false;
			}
		});

		lv_seacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Information_searchActivity.this,
						information_webActivity.class);

				// PullToRefreshListView puts its own header row ahead of the adapter's rows, so
				// position - 1 indexes list_rows; position 1 opens the first result.
				intent.putExtra("infor_id", "" + list_rows.get(position - 1)
						.getId());
				intent.putExtra("infor_name",
						"" + list_rows.get(position - 1).getTitle());
				startActivity(intent);
			}
		});

		// Only pulling up from the bottom triggers onRefresh, so the list can load more but never
		// reloads from the top.
		lv_seacher.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_seacher
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								Information_searchActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// With total 23 and 20 rows shown, a pull-up asks for page + 1; with 23
						// shown it only toasts. Before any search both are 0, so the toast
						// appears.
						if (list_rows.size() == total) {
							THToast.showText(Information_searchActivity.this,
									"数据已经全部加载完毕");
							// No request is made in this branch, so the spinner is stopped here,
							// 500 ms later through a main-thread Handler rather than inside this
							// callback.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									lv_seacher.onRefreshComplete();
								}
							}, 500);

						} else {
							// The box is read again, so the text currently typed is what gets
							// paged; the page field changes only when this page arrives.
							news_Request(ed_Search.getText().toString().trim(),
									page + 1);

						}

					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that reaches the activity without a view consuming it finishes the activity
		// before the default handling runs.
		finish();
		overridePendingTransition(-1, -1);

		return super.onTouchEvent(event);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(-1, -1);
	}

	/**
	 * 
	 * @Title: news_Request
	 *         <p>
	 * @Description: 资讯数据请求
	 *               </p>
	 * @param title
	 *            当前搜索标题
	 * @param page
	 *            当前搜索页码
	 * @return void
	 */
	private void news_Request(String title, final int page) {
		// The server receives the title and the 1-based page number as text form fields.
		RequestParams params = new RequestParams();
		params.add("title", title);
		params.add("page", "" + page);
		HttpResponseHandler handerHandler = new HttpResponseHandler() {

			@Override
			public void handlerSuccess(String responseString) {

				Information_Content_Jsonbean information_content_jsonbean = GsonUtils
						.jsonToBean(responseString,
								Information_Content_Jsonbean.class);

				Information_Content_Jsonbean.MetaEntity metaEntity = information_content_jsonbean.getMeta();
				int code = metaEntity.getCode();

				// Clearing happens before the code check, so a first page with a non-200 code
				// still empties earlier results and ends on the hint text.
				if (page == 1) {

					list_rows.clear();
				}

				if (code == 200) {
					// The outer page field follows the request only on success, so a failed
					// pull-up asks for the same page again next time.
					Information_searchActivity.this.page = page;
					Information_Content_Jsonbean.DataEntity dataEntity = information_content_jsonbean
							.getData();

					//获取数据总条数
					total = dataEntity.getTotal();

					if (dataEntity.getRows() != null) {

						list_rows.addAll(dataEntity.getRows());

					}

				} else {

					String message = metaEntity.getMessage();
					THToast.showText(Information_searchActivity.this, message);
				}


				if(list_rows.size()>0){
					
					tv_tishi.setVisibility(View.GONE);
					lv_seacher.setVisibility(View.VISIBLE);
				}else{
					tv_tishi.setVisibility(View.VISIBLE);

					lv_seacher.setVisibility(View.GONE);

				}
				
					// On every handlerSuccess call, whatever the code, the pull-up spinner is
					// stopped and the adapter is told that list_rows changed.
					lv_seacher.onRefreshComplete();

					myAdapter.notifyDataSetChanged();

			}

			@Override
			public void handlerFailure(String responseString) {
				// The error body is read as JSON for meta.message; any exception, from a non-JSON
				// body or a missing key, falls back to a fixed toast.
				try {
					String message = new JSONObject(responseString)
							.getJSONObject("meta").getString("message");

					THToast.showText(Information_searchActivity.this,
							message);
				} catch (Exception e) {
					THToast.showText(Information_searchActivity.this, "获取不到数据");
					e.printStackTrace();
				}
				lv_seacher.onRefreshComplete();
			}
		};

		HttpRequest.post("news/find", params,
				Information_searchActivity.this, handerHandler, true);

	}

	private class InforamtionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list;

		public InforamtionAdapter(
				Context context,
				List<Information_Content_Jsonbean.DataEntity.RowsEntity> list) {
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

			ViewHolder holder = null;

			// A row layout is inflated only when no recycled view is offered; recycled views carry
			// their ViewHolder in the tag, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.lv_simple_item3, null);
				holder.tv_information_name = (TextView) convertView
						.findViewById(R.id.tv_disease_details);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_information_name.setText(list.get(position).getTitle());

			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv_information_name;

	}

}
