/*
 * Shows the user's saved symptoms grouped by body part, reading both from the local database into
 * an expandable list with a pinned group header, and sends them for a preliminary diagnosis.
 * groupList and childList are parallel lists: entry i of childList holds the symptoms of the body
 * name at groupList i. initData fills both lists and binds the adapter. The adapter's delete
 * buttons remove rows from the database and from both lists. startDiagnosis reads answered
 * questions and question-free symptoms from the database and serializes them to JSON.
 * postResult_JsonRequest adds the selected person's details, posts everything and opens a results
 * screen that depends on the reply.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.MySymptom_bean;
import com.alveren.self_diagnosis.bean.SymptomCheck_postbean;
import com.alveren.self_diagnosis.bean.Symptom_NoQuestion_bean;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.bean.Symptom_Results_JsonBean;
import com.alveren.self_diagnosis.bean.Symptom_ShowMyQuestion_bean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.ui.PinnedHeaderExpandableListView;
import com.alveren.self_diagnosis.ui.StickyLayout;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的症状页面
 * 
 *
 */
public class MySymptom_Activity extends BaseActivity implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,StickyLayout.OnGiveUpTouchEventListener {
	private static final String TAG = "MySymptom_Activity";
	
	/**
	 * Must stay the same length as childList and in the same order, because the adapter indexes
	 * both lists by the same group position.
	 */
	private ArrayList<String> groupList = new ArrayList<String>();
	/**
	 * Stays null until initData creates it, so adapter methods must not run before initData.
	 */
	private ArrayList<List<Symptom_ShowMyQuestion_bean>> childList;
	private MyexpandableListAdapter adapter;
	private PinnedHeaderExpandableListView expandableListView;
	private ImageButton iv_option;
	private StickyLayout stickyLayout;
	private ImageButton iv_delete;
	private String symptom_id;
	private String body_id="";
	/**
	 * Opened in initData. The delete buttons, startDiagnosis and postResult_JsonRequest all use
	 * this instance.
	 */
	private DBAccess db;
	
	/**
	 * The three lists are reused buffers that startDiagnosis clears at the start of every run.
	 */
	private List<SymptomCheck_postbean> list_Question_Postbean =new ArrayList<SymptomCheck_postbean>();
	private List<Symptom_NoQuestion_bean> list_NoQuestion_bean = new ArrayList<Symptom_NoQuestion_bean>();
	private ArrayList<MySymptom_bean> list_MySymptom_bean = new ArrayList<MySymptom_bean>();
	private List<String> list_quesCount;
	/**
	 * Hold the JSON built by the most recent startDiagnosis call and stay null until then.
	 */
	private String question=null;
	private String no_Question=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_symptom);
		setTitle(MySymptom_Activity.this,"我的症状");
		Intent intent2 = getIntent();
		String title_name = intent2.getStringExtra("title_name");
		String symptom_name = intent2.getStringExtra("symptom_name");
		symptom_id = intent2.getStringExtra("symptom_id");
		body_id = intent2.getStringExtra("body_id");
		String questionCount = intent2.getStringExtra("questionTotal");

		
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		Button bt_diagnose = (Button) findViewById(R.id.bt_diagnose);
		TextView ib_add_symptom = (TextView) findViewById(R.id.ib_add_symptom);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		
		ib_add_symptom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySymptom_Activity.this,Symptom_Check_Activity.class);
				startActivity(intent);
			}
		});
		

		// Must run before the expand loop below, since the list has no adapter and no rows until
		// initData binds one.
		initData();
		
		// A missing extra gives null, and "0".equals(null) is false, so the question screen opens
		// unless the count is exactly "0".
		if (!"0".equals(questionCount)) {
			Intent intent=new Intent(MySymptom_Activity.this,Symptom_Question_Activity.class);
			intent.putExtra("symptom_id", symptom_id);
			intent.putExtra("body_id", body_id);
			startActivity(intent);
		}
		// Right after setAdapter every group is collapsed, so the number of flat items here equals
		// the number of groups.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		
		}
	    // Returning true consumes every group click, which keeps the groups from collapsing after
	    // they were expanded above.
	    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
				long id) {
			return true;
		}
	});
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnHeaderUpdateListener(this);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		// A long press turns that row into delete mode by hiding the option button and showing the
		// delete button. Group rows have neither view, which is why both lookups are null-checked.
		expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				iv_option = (ImageButton)view.findViewById(R.id.iv_option);
				iv_delete = (ImageButton)view.findViewById(R.id.iv_delete);
				
				if (iv_option != null) {
					iv_option.setVisibility(View.GONE);
				}
				if (iv_delete != null) {
					iv_delete.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		
		
		//点击开始初步诊断
		bt_diagnose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startDiagnosis();
			}
		});
		
	
	}

	/**
	 * 从数据库加载部位及其症状，并设置适配器
	 */
	public void initData() {
		
		childList = new ArrayList<List<Symptom_ShowMyQuestion_bean>>();
		groupList.clear();
		childList.clear();
		db = new DBAccess(MySymptom_Activity.this);
		groupList.addAll(db.queryAll_body_name());
	     
		// Runs one database query per body name. The child lists are added in the same order as
		// groupList, which keeps the two lists aligned.
		for (int i = 0; i < groupList.size(); i++) {
			String bodyname = groupList.get(i);
			ArrayList<Symptom_ShowMyQuestion_bean> childTemp = db.queryMySymptom(bodyname);
			childList.add(childTemp);
			}
	
		adapter = new MyexpandableListAdapter(this);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return true;

			}
		});
		
	}

	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		THToast.showText(MySymptom_Activity.this,"onGroupClick" + groupPosition);
		
		return false;
	}

	/**
	 * For a symptom whose question count is not "0", opens the question screen for that symptom
	 * and body part. In every case it hides the row's delete button, cancelling a long-press
	 * delete mode. Returning false leaves the click unconsumed.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		final ImageButton iv_option = (ImageButton)v.findViewById(R.id.iv_option);
		final ImageButton iv_delete = (ImageButton)v.findViewById(R.id.iv_delete);
		
		if (!"0".equals(childList.get(groupPosition).get(childPosition).getQuestion_count())) {
		
			iv_option.setVisibility(View.VISIBLE);
			Intent intent=new Intent(MySymptom_Activity.this,Symptom_Question_Activity.class);
			intent.putExtra("symptom_id", childList.get(groupPosition).get(childPosition).getSymptom_id());
			intent.putExtra("body_id", childList.get(groupPosition).get(childPosition).getBody_id());
			startActivity(intent);
		}
		iv_delete.setVisibility(View.GONE);
		
		return false;
	}

	
	// ---------------------------------以下是PinnedHeaderExpandableListView-----------------------------------
		//添加固定悬浮悬浮框
		public View getPinnedHeader() {
			// Uses the same layout as group rows, so the pinned header looks like a group row and
			// has the TextView that updatePinnedHeader sets.
			View headerView = getLayoutInflater().inflate(R.layout.expandablelistview_group, null);
			headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return headerView;
		}
		//更新悬浮框
		public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
			// Gives the pinned header the name of the first visible group, so it always labels the
			// section being scrolled through.
			TextView  textView = (TextView) headerView.findViewById(R.id.group);
			textView.setText(groupList.get(firstVisibleGroupPos));
			
		}
		
		//------------------------------------------------------------------------------------------------
		//-----------------------------以下是继承自BaseExpandableListAdapter--------------------------------
		class MyexpandableListAdapter extends BaseExpandableListAdapter{
		
		    private Context context;
		    private LayoutInflater inflater;
		    
		    public MyexpandableListAdapter(Context context){
		        this.context = context;
		        inflater = LayoutInflater.from(context);
		    }

			@Override
			public int getGroupCount() {
				return groupList.size();
			}

			//获取当前父item下的子item的个数
			@Override
			public int getChildrenCount(int groupPosition) {
				 return childList.get(groupPosition).size();
			}
			//获取当前父item的数据
			@Override
			public Object getGroup(int groupPosition) {
				return groupList.get(groupPosition);
			}

			//获取当前父item下的子item的数据
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				 return childList.get(groupPosition).get(childPosition);
			}
			//获取当前父item的id
			@Override
			public long getGroupId(int groupPosition) {
				 return groupPosition;
			}
			//获取当前父item下的子item的id
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				  return childPosition;
			}

			//表示item是否具有稳定的id，不改变
			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
			   // Inflates a group row only when no recycled view is offered. The holder stored as
			   // the tag saves the findViewById lookup on reuse.
			   GroupHolder groupHolder = null;
		        if (convertView == null) {
		            groupHolder = new GroupHolder();
		            convertView=inflater.inflate(R.layout.expandablelistview_group, null);
		            groupHolder.textView = (TextView)convertView.findViewById(R.id.group);
		            convertView.setTag(groupHolder);
		        }else{
		            groupHolder = (GroupHolder)convertView.getTag();
		        }
		        groupHolder.textView.setText(getGroup(groupPosition)
		                .toString());
			  
			    return convertView;
			}
		
			@Override
			public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				// convertView is ignored and a fresh row is inflated on every call, so button
				// visibility always starts from the layout defaults and never carries over from a
				// recycled row.
				convertView=inflater.inflate(R.layout.expandablelistview_child, null);
				TextView textName = (TextView) convertView.findViewById(R.id.name);
			    ImageButton iv_option = (ImageButton)convertView.findViewById(R.id.iv_option);
			    final ImageButton iv_delete =(ImageButton)convertView.findViewById(R.id.iv_delete);
			    
			    // The option button is hidden by default and shown only for symptoms whose
			    // question count is not "0", matching the rule in onChildClick.
			    iv_option.setVisibility(View.INVISIBLE);
			    
			      Symptom_ShowMyQuestion_bean info = (Symptom_ShowMyQuestion_bean) getChild(groupPosition, childPosition);
			      textName.setText(info.getSymptom_name());
			      
					if (!"0".equals(childList.get(groupPosition).get(childPosition).getQuestion_count())) {
						
						iv_option.setVisibility(View.VISIBLE);
					}
									
					// The delete button removes the symptom and its stored answers from the
					// database, then drops the child from childList. If the group becomes empty,
					// it is removed from both lists so they stay aligned. For example, deleting
					// the only symptom of a body part leaves size 0, and that body part
					// disappears.
					iv_delete.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							String gName = groupList.get(groupPosition);
							String cname = childList.get(groupPosition).get(childPosition).getSymptom_name();
							String symptom_id = childList.get(groupPosition).get(childPosition).getSymptom_id();
							String body_id = childList.get(groupPosition).get(childPosition).getBody_id();
							
							db.deleteMySymptomsDate(symptom_id, body_id);
							db.deleteOneQuestion(symptom_id, body_id);//删除单个问题
							
							childList.get(groupPosition).remove(childPosition);
							if(childList.get(groupPosition).size()< 1){
								groupList.remove(groupPosition);
								childList.remove(groupPosition);
							}
							
							THLog.e(TAG, "清除我的问题"+gName+"~~~~"+cname);
							// Re-binds every row from the updated lists. The click handlers
							// capture positions, so the rebind gives each handler its new
							// position.
							adapter.notifyDataSetChanged();
					
						}
					});
			    
			
					return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		
		//------------------------------------------------------------------------------------------------
			}
		//父item控件集合
		class GroupHolder {
		    ImageView iv_groud_title;
		    TextView textView;
		}
		//子item控件集合
		class ChildHolder {
			TextView textName;
			ImageButton iv_option;
			ImageButton iv_delete;
		}

		
		
		/**
		 * Sends two kinds of data. Answered questions come from querySelectQuestion. Symptoms
		 * whose question count is "0" have no answers, so they are sent separately as no-question
		 * beans. For example, with two saved symptoms whose counts are "3" and "0", only the
		 * second is added to list_NoQuestion_bean.
		 */
		private void startDiagnosis() {
			
			list_Question_Postbean.clear();
			list_NoQuestion_bean.clear();
			list_MySymptom_bean.clear();
			list_Question_Postbean.addAll(db.querySelectQuestion());
			list_MySymptom_bean.addAll(db.queryAllMySymptom());
			if(list_MySymptom_bean.size()>0){
				for (int i = 0; i < list_MySymptom_bean.size(); i++) {
					MySymptom_bean mySymptom_bean = list_MySymptom_bean.get(i);
					String body_id = mySymptom_bean.getBody_id();
					String symptom_id = mySymptom_bean.getSymptom_id();
					String Question_count = mySymptom_bean.getQuestion_count();
					String body_name = mySymptom_bean.getBody_name();
					String Symptom_name = mySymptom_bean.getSymptom_name();
					if ("0".equals(Question_count)) {
						list_NoQuestion_bean.add(new Symptom_NoQuestion_bean(body_id, symptom_id, body_name, Symptom_name));
						
					}
				}
			}
			

			try {
				Gson gson = new Gson();
				question = gson.toJson(list_Question_Postbean);
				no_Question = gson.toJson(list_NoQuestion_bean);
								
			} catch (Exception e) {

				e.printStackTrace();
			}
					THLog.e(TAG, "question------" +question);
					THLog.e(TAG, "no_Question------" +no_Question);	
					
					// When there are no answered questions and no question-free symptoms, only a
					// toast is shown and no request is made.
					if (list_Question_Postbean.size()==0&&list_NoQuestion_bean.size()==0) {
						THToast.showText(this, "没有问题~！");
						
					}else{
						
						postResult_JsonRequest(question,no_Question);
					}
			
		}

		
	private void postResult_JsonRequest(String questions, String notQuestions) {
		
			// "index" is the same preference that Symptom_Add_Info_Activity writes when a person
			// is picked, defaulting to 0. The saved person list must hold more than index entries,
			// or get throws.
			int index=(Integer)SPUtils.get(MySymptom_Activity.this, "index", 0);
			List<Symptom_Person_InfoBean> list_person = db.queryShowPerson();
			THLog.e(TAG, ""+list_person.size());
				Symptom_Person_InfoBean symptom_person_infoBean = list_person.get(index);
				String name = symptom_person_infoBean.getName();
				String age = symptom_person_infoBean.getAge();
				String sex = symptom_person_infoBean.getGender();
			
			RequestParams params = new RequestParams();
			params.add("age", age);
			String gender;
			// Maps "女" to "0" and any other value, including null, to "1".
			if ("女".equals(sex)) {
				gender = "0";
			}else{
			
				gender = "1";
			}
			
			params.add("gender", gender);
			params.add("name", name);
			params.add("not_questions", notQuestions);
			params.add("questions", questions);
			
			HttpResponseHandler handlerHandler = new HttpResponseHandler() {
				
				@Override
				public void handlerSuccess(String responseString) {
					
					// Opens the results screen, passing the data entity through the Bundle, only
					// when the result list is non-empty. Otherwise it opens the no-results screen.
					Symptom_Results_JsonBean symptom_question_bean = GsonUtils.jsonToBean(responseString, Symptom_Results_JsonBean.class);
					Symptom_Results_JsonBean.DataEntity dataEntity = symptom_question_bean.getData();
					if (dataEntity.getResult().size() > 0) {
						Intent intent = new Intent(MySymptom_Activity.this, Symptom_Results_Activity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("dataEntity", dataEntity);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MySymptom_Activity.this, Symptom_ResultsNo_Activity.class);
						startActivity(intent);
					}
				
									
				}
				
				@Override
				public void handlerFailure(String responseString) {
					// Shows the server's meta.message when the failure body is JSON with that
					// field. Otherwise it shows a generic "no data" toast.
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						JSONObject jsonObject_meta = jsonObject.getJSONObject("meta");
						String message = jsonObject_meta.getString("message");
						THToast.showText(MySymptom_Activity.this, message);
					} catch (Exception e) {
						THToast.showText(MySymptom_Activity.this, "获取不到数据");
						e.printStackTrace();
					}
				
				}
			};
			HttpRequest.post("diagnosis/setp_3", params, this, handlerHandler, true);
			
		}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		
		 int dispatchtop = 1;
	        if (expandableListView.getFirstVisiblePosition() == 0) {
	            View view = expandableListView.getChildAt(0);
	            if (view != null && view.getTop() >= 0) {
	                dispatchtop = 0;
	            }else {
	            	dispatchtop = 1;
				}
	        }
	        return dispatchtop == 0;
	}
}
