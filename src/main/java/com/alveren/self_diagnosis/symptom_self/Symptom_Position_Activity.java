/*
 * Shows a two-pane symptom picker. The left list holds body positions read locally for the title
 * passed in the intent. The right list holds symptoms fetched from the server for the chosen
 * position and the current person's sex and age. Tapping a position refetches the right pane into
 * the shared list_rows. Tapping a symptom posts a second request, stores the symptom and its
 * question options in the database, then opens MySymptom_Activity. initDate must run before
 * initView, because initView reads list_position, sex and age.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Disease_Details_bean;
import com.alveren.self_diagnosis.bean.MySymptom_bean;
import com.alveren.self_diagnosis.bean.Symptom_MyQuestion_bean;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.bean.Symptom_Question_Jsonbean;
import com.alveren.self_diagnosis.bean.Symptom_position_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Symptom_Position_Activity extends BaseActivity {
	private MyAdapter2 detailsAdapter2;
	/**
	 * The same instance is held by MyAdapter2 and passed to the search screen. handlerSuccess
	 * refills it in place, so it must never be reassigned or the adapter would stop seeing new
	 * rows.
	 */
	private List<Symptom_position_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<Symptom_position_Jsonbean.DataEntity.RowsEntity>();
	private String title;
	private TextView ss_tishi;
	private ListView lv_disease_detail;
	private List<Disease_Details_bean> list_position;
	List<Symptom_Person_InfoBean> list_person = new ArrayList<Symptom_Person_InfoBean>();
	private String age;
	private String sex;
	/**
	 * body_id and body_name follow the left-pane selection. They start at the first position and
	 * are updated on each left tap.
	 */
	private String body_id;
	private String body_name;
	private String symptom_name;
	private String symptom_id;
	private DBAccess db;
	/**
	 * Written by the question request's success handler and forwarded to MySymptom_Activity. It is
	 * "0" when the response has no data.
	 */
	private String questionTotal;
	private static final String TAG = "Symptom_Position_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom_position);
		title = getIntent().getStringExtra("title");
		setTitle(this, "症状");
		db = new DBAccess(this);
		initDate();
		initView();

	}

	private void initView() {

		RelativeLayout rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
		ss_tishi = (TextView) findViewById(R.id.ss_tishi);
		// The hint starts with the intent title. The first left-pane tap replaces it with the
		// tapped position's name.
		ss_tishi.setText("搜索" + title + "下的症状");

		/*
		 * 点击放大镜按钮，进入症状搜索
		 */
		rl_ss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Symptom_Position_Activity.this,
						Symptom_searchDisease_Activity.class);
				intent.putExtra("list_disease",
						(Serializable) Symptom_Position_Activity.this.list_rows);
				// sex and age are null when no person is stored, because initDate sets them only
				// for a non-empty person list.
				intent.putExtra("sex", sex);
				intent.putExtra("age", age);
				intent.putExtra("ss_tishi", title);
				intent.putExtra("body_id", body_id);
				intent.putExtra("body_name", body_name);
				startActivity(intent);
				overridePendingTransition(-1, -1);
			}
		});

		/*
		 * 初始化部位目录
		 */
		ListView lv_disease = (ListView) findViewById(R.id.lv_disease);
		final MyAdapter diseaseAdapter = new MyAdapter(this, list_position);
		lv_disease.setAdapter(diseaseAdapter);
		lv_disease.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_disease.setSelection(0);
		// Requires list_position to be non-empty. An empty result makes get(0) throw here.
		body_name = list_position.get(0).getName();
		THLog.e(TAG, body_name + "========body_name========");

		lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				body_id = String.valueOf(list_position.get(position).getId());
				body_name = list_position.get(position).getName();//点左边目录显示名字
				THLog.e(TAG, body_name + "~~~~~~~~~~~body_name~~~~~~~~==");
				ss_tishi.setText("搜索" + body_name + "下的症状");

				// The request is asynchronous, so the right pane keeps the old rows until the
				// response arrives.
				Symptom_Details_Request(body_id, sex, age);//网络请求，根据性别、年龄、id，展示目录右边内容
				diseaseAdapter.setSelectItem(position);
				// Invalidating forces every row to bind again, so the highlight moves to the newly
				// set selectItem.
				diseaseAdapter.notifyDataSetInvalidated();
			}

		});


		lv_disease_detail = (ListView) findViewById(R.id.lv_disease_detail);

		// Loads the right pane for the first position, matching MyAdapter's default selectItem of
		// 0.
		body_id = String.valueOf(list_position.get(0).getId());
		Symptom_Details_Request(body_id, sex, age);


		// handlerSuccess calls notifyDataSetChanged on detailsAdapter2, so the adapter must be
		// assigned before that callback runs.
		detailsAdapter2 = new MyAdapter2(this, list_rows);
		lv_disease_detail.setAdapter(detailsAdapter2);

		lv_disease_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Symptom_position_Jsonbean.DataEntity.RowsEntity rowsEntity = list_rows
						.get(position);
				symptom_name = rowsEntity.getName();
				symptom_id = rowsEntity.getId();
				THLog.e(TAG, symptom_name + "~~~~~~~~~~~symptom_name~~~~!!1");
				// Uses the current field values of body_id, sex and age, so the question set
				// matches the last position tapped on the left.
				Symptom_Question_Request(body_id,symptom_id,sex,age);

			}
		});

	}

	/*
	 * 获取部位目录以及当前选中人的性别和年龄
	 */
	private void initDate() {
		// Clearing first keeps a repeated call from duplicating people.
		list_person.clear();

		list_position = DiseasequeryUtils.queryPosition(title);
		list_person.addAll(db.queryShowPerson());// 获取数据库中的要查看的人数据
		if (list_person.size() > 0) {
			// "index" is written by Symptom_Add_dialog_Activity as the last person's position
			// after an insert, and defaults to 0. It must be smaller than the list size or get
			// throws.
			int index = (Integer) SPUtils.get(this, "index", 0);
			Symptom_Person_InfoBean symptom_person_infoBean = list_person
					.get(index);
			sex = symptom_person_infoBean.getGender();
			age = symptom_person_infoBean.getAge();
		}

	}

	/*
	 * 获取部位目录右边的症状内容
	 */
	private void Symptom_Details_Request(final String body_id, String sex,
			String age) {
		String gender;
		// Only the exact string "男" maps to "1". Any other value, including null, maps to "0".
		if ("男".equals(sex)) {
			gender = "1";
		} else {
			gender = "0";
		}
		RequestParams params = new RequestParams();
		params.add("body_id", body_id);
		params.add("gender", gender);
		// age may be null here when no person is stored.
		params.add("age", age);

		/*
		 * 实例化
		 */
		HttpResponseHandler handerHandler = new HttpResponseHandler() {

			/*
			 * 网络请求成功后需要执行的方法
			 */
			@Override
			public void handlerSuccess(String responseString) {

				Symptom_position_Jsonbean symptom_positio_bean = GsonUtils
						.jsonToBean(responseString,
								Symptom_position_Jsonbean.class);
				Symptom_position_Jsonbean.DataEntity dataEntity = symptom_positio_bean
						.getData();

				/*
				 * 每次清掉list_rows里的旧数据
				 */
				if (dataEntity.getRows() != null) {
					// Clearing before addAll replaces the old position's symptoms instead of
					// appending to them.
					list_rows.clear();

					list_rows.addAll(dataEntity.getRows());
					detailsAdapter2.notifyDataSetChanged();
				}
			}

			/*
			 * 请求失败后需要执行的方法
			 */
			@Override
			public void handlerFailure(String responseString) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					// The failure body is expected to be JSON with meta.message. Non-JSON text or
					// a missing key falls into the catch and shows the generic toast.
					String message = jsonObject.getJSONObject("meta")
							.getString("message");
					THToast.showText(Symptom_Position_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(Symptom_Position_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("diagnosis/setp_1", params, this, handerHandler, true);
	}

	/*
	 * 网络请求，获取症状的问题并保存到数据库
	 */
	private void Symptom_Question_Request(final String body_id, final String symptom_id,String sex, String age) {
		String gender;
		if ("男".equals(sex)) {
			gender = "1";
		} else {
			gender = "0";
		}
		RequestParams params = new RequestParams();
		params.add("body_id", body_id);
		params.add("symptom_id", symptom_id);
		params.add("gender", gender);
		params.add("age", age);

		/*
		 * 实例化
		 */
		HttpResponseHandler handerHandler = new HttpResponseHandler() {

			/*
			 * 网络请求成功后需要执行的方法
			 */
			@Override
			public void handlerSuccess(String responseString) {

				Symptom_Question_Jsonbean symptom_question_bean = GsonUtils
						.jsonToBean(responseString,
								Symptom_Question_Jsonbean.class);
				Symptom_Question_Jsonbean.DataEntity dataEntity = symptom_question_bean
						.getData();

				// With no data the symptom has no questions, so the total is "0" and no question
				// rows are read below.
				if (dataEntity!=null) {
					
					 // For example, a total of 5 becomes "5". The string is compared against "0"
					 // below to decide whether questions are stored.
					 questionTotal = String.valueOf(dataEntity.getTotal());
				} else {
					questionTotal = "0";
				}
				THLog.e(TAG, body_name+"~~~~body_name~!!!!!!!~~symptom_name~~"+symptom_name);
					/* 将问题总数保存在数据库 */
				MySymptom_bean mySymptom_bean = new MySymptom_bean(body_id, body_name,symptom_id,symptom_name,questionTotal);
				THLog.e(TAG, body_name+"~~~~body_name~22222~~symptom_name~~"+symptom_name);
					// Question rows are stored only when this insert reports success and the total
					// is not "0". Navigation below happens either way.
					boolean inserted = db.insertSymptom(mySymptom_bean);
				
					/* 将问题保存在数据库 */
 					if(inserted&&!"0".equals(questionTotal)){//插入症状是否成功
						List<Symptom_Question_Jsonbean.DataEntity.RowsEntity> list_rowsEntity = dataEntity.getRows();
						for(int i=0;i<list_rowsEntity.size();i++){
							
							
							// These locals shadow the method parameters only inside the loop. The
							// intent below still uses the body_id and symptom_id parameters.
							String body_id =  list_rowsEntity.get(i).getBody_id();
							String symptom_id=  list_rowsEntity.get(i).getSymptom_id();
							String question =  list_rowsEntity.get(i).getQuestion();
							String question_type =  list_rowsEntity.get(i).getQuestion_type();
							
							List<Symptom_Question_Jsonbean.DataEntity.RowsEntity.QualsEntity> list_quals =  list_rowsEntity.get(i).getQuals();
							// Writes one database row per answer option, repeating the question
							// text and type in each. For example, a question with 3 options
							// produces 3 rows, each starting with "false" as its last field.
							for(int j=0;j<list_quals.size();j++){
								
								String q_id = list_quals.get(j).getId();
								String q_value = list_quals.get(j).getValue();
								
								db.insertQuestion(new Symptom_MyQuestion_bean(body_id, body_name, symptom_id, symptom_name, q_id, q_value, question, question_type, "false"));
								
							}
							
						}
					}
					// Runs on every successful response, including when questionTotal is "0".
					Intent intent = new Intent(Symptom_Position_Activity.this,MySymptom_Activity.class);
					intent.putExtra("title_name", body_name);
					intent.putExtra("symptom_name", symptom_name);
					intent.putExtra("symptom_id", symptom_id);
					intent.putExtra("questionTotal", questionTotal);
					intent.putExtra("body_id", body_id);
					startActivity(intent);

			}

			/*
			 * 请求失败后需要执行的方法
			 */
			@Override
			public void handlerFailure(String responseString) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					String message = jsonObject.getJSONObject("meta")
							.getString("message");
					THToast.showText(Symptom_Position_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(Symptom_Position_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("diagnosis/setp_2", params, this, handerHandler, true);
	}

	/**
	 * Cached in each left-pane row's tag so recycled rows skip the view lookups.
	 */
	static class ViewHolder {

		TextView tv_disease;
		LinearLayout ll_lv_symptom_item;
		View view_diver;
		ImageView iv_small_title_assistant;
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Disease_Details_bean> list;
		/**
		 * Starts at 0 to match the first position, which initView requests at startup.
		 */
		private int selectItem = 0;

		public MyAdapter(Context context, List<Disease_Details_bean> list) {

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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.lv_symptom_disease_item, null);
				holder.tv_disease = (TextView) convertView
						.findViewById(R.id.tv_disease);
				holder.ll_lv_symptom_item = (LinearLayout) convertView
						.findViewById(R.id.ll_lv_symptom_item);
				holder.view_diver = convertView.findViewById(R.id.view_diver);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_disease.setText(list.get(position).getName());
			// Both branches set the text color, background and divider, because a recycled row
			// keeps the styling of its previous position.
			if (position == selectItem) {
				holder.tv_disease.setTextColor(getResources().getColor(
						R.color.blue));
				holder.ll_lv_symptom_item.setBackgroundResource(R.color.white);
				holder.view_diver.setBackgroundResource(R.color.transparent);

			} else {
				holder.tv_disease.setTextColor(Color.BLACK);
				holder.ll_lv_symptom_item
						.setBackgroundResource(R.color.activity_background);
				holder.view_diver.setBackgroundResource(R.color.gray_diver);
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

	static class ViewHolder2 {

		TextView tv_disease_details;
	}

	/**
	 * Reads the same list instance as list_rows, so refilling that list and calling
	 * notifyDataSetChanged is enough to refresh the right pane.
	 */
	private class MyAdapter2 extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Symptom_position_Jsonbean.DataEntity.RowsEntity> list;

		public MyAdapter2(Context context,
				List<Symptom_position_Jsonbean.DataEntity.RowsEntity> list) {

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
			ViewHolder2 holder = null;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = mInflater.inflate(
						R.layout.lv_symptom_disease_item2, null);

				holder.tv_disease_details = (TextView) convertView
						.findViewById(R.id.tv_disease_details);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// Shows only each symptom's name. Its id is read from list_rows when the row is
			// tapped.
			holder.tv_disease_details.setText(list.get(position).getName());
			return convertView;
		}

	}

}
