/*
 * Shows the first-aid topic list from the local database and fills in a per-topic count fetched
 * from the server. onCreate loads the titles first because MyAdapter keeps the list reference it
 * is given. Each onResume posts to "aid/count", and on success list_rows is replaced and the
 * adapter redrawn, so counts refresh whenever the screen returns to the front. getView pairs a
 * title with the count at the same position. The search bar opens the hot-word screen, and a
 * tapped topic opens its content page by name.
 */
package com.alveren.self_diagnosis.first_aid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.First_Aid_bean;
import com.alveren.self_diagnosis.bean.First_aid_Zan_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class First_aid_Activity extends BaseActivity {
	private static final String TAG = "First_aid_Activity";
	private List<First_Aid_bean> list_title;
	private MyAdapter myAdapter;
	private String first_aid_tile = "";
	/**
	 * Counts from the last successful server reply, read by MyAdapter.getView by position.
	 */
	private List<First_aid_Zan_JsonBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_aid);
		setTitle(this, "急救常识");
		initDate();
		initView();
		
	}

	private void initView() {
		ListView lv_first_aid = (ListView) findViewById(R.id.lv_first_aid);
		// The adapter shares list_title by reference, so this line must run after initDate has
		// filled it.
		myAdapter = new MyAdapter(this, list_title);
		lv_first_aid.setAdapter(myAdapter);

		RelativeLayout rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
		rl_ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(First_aid_Activity.this, First_aid_Search_words_Activity.class);
				startActivity(intent);
				overridePendingTransition(-1, -1);
			}
		});

		lv_first_aid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(First_aid_Activity.this, First_aid_content_activity.class);
				first_aid_tile = list_title.get(position).getName();
				list_title.get(position).getId();
				// Only the topic name is passed on; the content page is looked up by title.
				intent.putExtra("first_aid_tile", first_aid_tile);
				startActivity(intent);
			}
		});
	}

	private void initDate() {
		// The list returned by query_FirstAid replaces this one, so list_title ends up being
		// whatever that call returns.
		list_title = new ArrayList<First_Aid_bean>();
		list_title = DiseasequeryUtils.query_FirstAid();
	}
	
	private void getZan_Request() {
		HttpResponseHandler handlerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				list_rows.clear();
				First_aid_Zan_JsonBean aid_zan_jsonBean = GsonUtils.jsonToBean(responseString, First_aid_Zan_JsonBean.class);
				First_aid_Zan_JsonBean.DataEntity dataEntity = aid_zan_jsonBean.getData();
				// When the reply has no data block, list_rows stays empty after the clear, and the
				// redraw shows titles without counts.
				if (dataEntity != null) {
					list_rows.addAll(dataEntity.getRows());
				}
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void handlerFailure(String responseString) {
				// On failure the server's meta.message is shown as a toast; a body that is not
				// JSON or lacks that field is only logged.
				try {
					JSONObject json = new JSONObject(responseString);
					String message = json.getJSONObject("meta").getString("message");
					THToast.showText(First_aid_Activity.this, message);
				} catch (Exception e) {
					THLog.e(TAG, "请求失败");
					e.printStackTrace();
				}
			}
		};
		// Posts with no parameters, so the reply's rows cover all topics at once.
		HttpRequest.post("aid/count", null, this, handlerHandler, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refetches counts each time the user comes back
		// from a content page.
		getZan_Request();
	}

	/**
	 * Draws the titles from its own list reference and the counts from the outer list_rows.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<First_Aid_bean> list;

		public MyAdapter(Context context, List<First_Aid_bean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row reuses its cached views through the ViewHolder tag, so findViewById
			// runs only when a new row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.lv_first_aid_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_disease);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(list.get(position).getName());
			// Counts are matched to titles by position, in list_title order. A title past the
			// last server row gets no count.
			if(list_rows.size() > position){
				holder.tv_zan.setText(list_rows.get(position).getCount());
			}
			return convertView;
		}

	}

	/**
	 * Caches the two text views of one row so getView avoids repeated lookups.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_zan;
	}

}
