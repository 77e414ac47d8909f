/*
 * Lists news of one type, sent as type "4", in pages of 15 rows, starting with page 1 when the
 * view is created. On a first page up to three leading rows go to list_top and the rest to
 * list_rows, and a new Information_adapter is built over both; later pages append to list_rows.
 * Pulling either way asks for page + 1 until list_top plus list_rows reaches total, and page
 * advances only on a successful response. A tapped row's id is kept in news_id so onResume can
 * pass it with the adapter to Information_GetNewsInfor_HttpRequest after returning from the detail
 * screen.
 */
package com.alveren.self_diagnosis.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Information_Content_Jsonbean;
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

public class Information_topicFragment extends Fragment {

	private static final String TAG = "Information_topicFragment";

	private PullToRefreshListView lv_infor;

	private Information_adapter adapter;
	private Information_Content_Jsonbean.DataEntity dataEntity;

	private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<Information_Content_Jsonbean.DataEntity.RowsEntity>();

	private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_top = new ArrayList<Information_Content_Jsonbean.DataEntity.RowsEntity>();

	/**
	 * Count the server reports for this type, compared with the combined size of list_top and
	 * list_rows; starting at 0 it matches the empty lists, so a pull before the first response
	 * shows the complete toast.
	 */
	private int total = 0;

	private int page;
	private String infor_id = "4";

	/**
	 * Id of the last opened row; it stays empty until a tap, which keeps onResume from making its
	 * call.
	 */
	private String news_id="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information_topic,
				container, false);
		init(view);
		
		page=1;
		news_Request("", infor_id, page);

		return view;
	}

	/**
	 * @Title: init
	 *         <p>
	 * @Description: 初始化控件
	 *               </p>
	 * @param view
	 *            根布局
	 * @return void
	 */
	private void init(View view) {

		lv_infor = (PullToRefreshListView) view.findViewById(R.id.lv_infor);
		// BOTH means a pull down from the top also runs onRefresh, which requests the next page
		// rather than reloading page 1.
		lv_infor.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new Information_adapter(getActivity(), list_rows, list_top);
		lv_infor.setAdapter(adapter);

		
		lv_infor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Example: total 40 with 3 top and 27 listed rows gives 30, so page 3 is
				// requested; at 40 only the toast shows.
				if (list_rows.size() + list_top.size() == total) {
					Toast.makeText(getActivity(), "数据已经全部加载完毕",
							Toast.LENGTH_SHORT).show();

				} else {
					
					// page advances only when the next page has arrived.
					news_Request("", infor_id, page + 1);
				}

				// The spinner is stopped after 500 ms whether or not a request went out; a
				// successful response also stops it directly.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						lv_infor.onRefreshComplete();

					}
				}, 500);

			}
		});
		
		lv_infor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent = new Intent(getActivity(),
				 information_webActivity.class);
				 // The clicked position minus two indexes list_rows, so position 2 opens its first
				 // entry, while the adapter's selection gets position minus one.
				 news_id = "" + list_rows.get(position - 2).getId();
				 adapter.setSelectItem(position-1);
				intent.putExtra("infor_id", "" + list_rows.get(position - 2).getId());
				intent.putExtra("infor_name", "" + list_rows.get(position - 2).getTitle());
				startActivity(intent);
			}
		});
	
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!news_id.equals("")) {
			Information_GetNewsInfor_HttpRequest.news_GetInforRequest(
					getActivity(), news_id, adapter);

		}
	}

	/**
	 * @Title: news_Request
	 *         <p>
	 * @Description: 资讯数据请求
	 *               </p>
	 * @param title
	 *            搜索标题
	 * @param id
	 *            资讯类型
	 * @param page
	 *            页码
	 * @return void
	 */
	private void news_Request(String title, String id, final int page) {

		RequestParams params = new RequestParams();
		params.add("title", title);
		params.add("type", id);
		params.add("page", "" + page);
		params.add("rows", "15");
		HttpResponseHandler handerHandler = new HttpResponseHandler() {

			@Override
			public void handlerSuccess(String responseString) {

				Information_Content_Jsonbean information_content_jsonbean = GsonUtils
						.jsonToBean(responseString,
								Information_Content_Jsonbean.class);

				Information_Content_Jsonbean.MetaEntity metaEntity = information_content_jsonbean.getMeta();
				int code = metaEntity.getCode();
				
				if (code == 200) {
					Information_topicFragment.this.page = page;
					dataEntity = information_content_jsonbean.getData();
					// 总共数据条数
					total = dataEntity.getTotal();

					// Page 1 rebuilds both lists and the adapter, so a repeated first load
					// replaces the data rather than extending it.
					if (page == 1) {

						list_top.clear();
						list_rows.clear();

						// 前三条作为顶部数据，其余为列表数据
						int topCount = Math.min(3, dataEntity.getRows().size());
						// Math.min keeps subList in range: with 2 rows returned list_top gets both
						// and list_rows none; with 15 the split is 3 and 12.
						list_top.addAll(dataEntity.getRows().subList(0, topCount));
						list_rows.addAll(dataEntity.getRows().subList(topCount,
								dataEntity.getRows().size()));

						adapter = new Information_adapter(getActivity(),
								list_rows, list_top);
						lv_infor.setAdapter(adapter);

					} else {

						list_rows.addAll(dataEntity.getRows());

					}
					lv_infor.onRefreshComplete();
					adapter.notifyDataSetChanged();
					

				} else {

					// On a non-200 code the lists, page and total stay unchanged and only the
					// server's message is shown.
					String message = metaEntity.getMessage();
					THToast.showText(getActivity(), message);
				}


			}

			@Override
			public void handlerFailure(String responseString) {
				// Any exception while reading meta.message from the error body gives the fixed
				// toast instead.
				try {
					String message = new JSONObject(responseString)
							.getJSONObject("meta").getString("message");

					THToast.showText(getActivity(), message);
				} catch (Exception e) {
					THToast.showText(getActivity(), "获取不到数据");
					e.printStackTrace();
				}
			}
		};

		HttpRequest.post("news/find", params,
				getActivity(), handerHandler, true);

	}

}
