/*
 * Lets the user filter the symptoms of one body part, which the launching screen passes in, and
 * then pick one. Typing or pressing the search key rebuilds list_rows2 from list_rows by substring
 * match on the name. MyAdapter displays list_rows2, so list_rows is the source and list_rows2 is
 * the visible result. Picking a row posts the body part, symptom, gender and age to the question
 * endpoint. On success the symptom and every answer option are stored through DBAccess and the
 * symptom screen opens. The back view, cancel, the back key and touches not handled by a child
 * view all close the screen without a transition animation.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.alveren.self_diagnosis.bean.MySymptom_bean;
import com.alveren.self_diagnosis.bean.Symptom_MyQuestion_bean;
import com.alveren.self_diagnosis.bean.Symptom_Question_Jsonbean;
import com.alveren.self_diagnosis.bean.Symptom_position_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Symptom_searchDisease_Activity extends BaseActivity{
    private static final String TAG = "Symptom_searchDisease_Activity";
    private TextView tv_tishi;//没有搜到的提示
    private ListView lv_seacher;
    private MyAdapter myAdapter;
    /**
     * Full symptom list for the body part, used as the filter source. onCreate replaces it with
     * the "list_disease" extra, which the launching screen must supply because the filter loops
     * dereference it.
     */
    private List<Symptom_position_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Filtered rows shown in the list. The adapter holds this same list instance, so it is cleared
     * and refilled in place rather than reassigned.
     */
    private List<Symptom_position_Jsonbean.DataEntity.RowsEntity> list_rows2 = new ArrayList<>();
    private String ss_tishi;//症状体征描述
    private String symptom_name;
    private String symptom_id;
    private String body_id;
    private String body_name;
    private String age;//年龄
    private String sex;//性别（男，女）
    /**
     * Question count from the last successful question response as a string, or "0" when the
     * response carries no data. It is stored with the symptom and passed to the next screen.
     */
    private String questionTotal;
    private DBAccess db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom_search_disease_);
        AutoLayout.getInstance().auto(this);
        setTitle(this,"症状");
        /**接收数据**/
        sex = getIntent().getStringExtra("sex");
        age = getIntent().getStringExtra("age");
        ss_tishi = getIntent().getStringExtra("ss_tishi");
        body_id = getIntent().getStringExtra("body_id");
        body_name = getIntent().getStringExtra("body_name");
        /**数据库对象**/
        db = new DBAccess(this);

        // Unchecked cast of the serialized extra. The element type is only assumed, so the
        // launching screen must put a list of RowsEntity under this key.
        list_rows = (List<Symptom_position_Jsonbean.DataEntity.RowsEntity>) getIntent().getSerializableExtra("list_disease");

        TextView  backView= (TextView) findViewById(R.id.back_iv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(-1, -1);
            }
        });
        initView();
        // Also finishes the activity when the user touches outside its window bounds.
        setFinishOnTouchOutside(true);
    }
    private void initView(){
        final ImageView iv_Delete = (ImageView) findViewById(R.id.ivDeleteText);
        final EditText ed_Search = (EditText) findViewById(R.id.etSearch);
        // String concatenation turns a missing body_name into the text "null" inside the hint.
        ed_Search.setHint("搜索"+body_name+"下的症状");
        ed_Search.setFocusable(true);
        TextView tv_canle = (TextView) findViewById(R.id.tv_canle);
         tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_tishi.setVisibility(View.GONE);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is trimmed, and every string contains "", so an empty or
                // whitespace-only query matches every name. For example, "头" keeps both "头痛" and
                // "偏头痛", while clearing the box shows the full list again. Only id and name are
                // copied into the new rows.
                list_rows2.clear();
                for (int i = 0; i < list_rows.size(); i++) {
                    if (list_rows.get(i).getName().contains(s.toString().trim())) {
                        THLog.e(TAG, list_rows.get(i).getName()+"----"+s.toString().trim());
                        list_rows2.add(new Symptom_position_Jsonbean.DataEntity.RowsEntity(list_rows.get(i).getId(), list_rows.get(i).getName()));
                    }
                }
                // The list starts INVISIBLE in initView and becomes visible after the first filter
                // pass.
                lv_seacher.setVisibility(View.VISIBLE);
                if (list_rows2.size()<1){
                    tv_tishi.setVisibility(View.VISIBLE);
                }else {
                    tv_tishi.setVisibility(View.GONE);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the box holds text, including text that is only
                // spaces.
                if (s.length()==0){
                    iv_Delete.setVisibility(View.GONE);
                }else {
                    iv_Delete.setVisibility(View.VISIBLE);
                }
            }
        });

        ed_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This repeats the same filter as typing.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    list_rows2.clear();
                    for (int i = 0; i < list_rows.size(); i++) {
                        if (list_rows.get(i).getName().contains(ed_Search.getText().toString().trim())) {
                            THLog.e(TAG, list_rows.get(i).getName()+"----"+ed_Search.getText().toString().trim());
                            list_rows2.add(new Symptom_position_Jsonbean.DataEntity.RowsEntity(list_rows.get(i).getId(), list_rows.get(i).getName()));
                        }
                    }
                    lv_seacher.setVisibility(View.VISIBLE);
                    if (list_rows2.size()<1){
                        tv_tishi.setVisibility(View.VISIBLE);
                    }else {
                        tv_tishi.setVisibility(View.GONE);
                    }
                    myAdapter.notifyDataSetChanged();
                }
                // Returning false lets the system apply its default handling for the action as
                // well.
                return false;
            }
        });
        // The listeners above use lv_seacher and myAdapter, which are assigned only here. This
        // works because they run on later user input, so no text may be set on ed_Search before
        // these lines.
        lv_seacher = (ListView) findViewById(R.id.lv_disease_search);
        myAdapter = new MyAdapter(Symptom_searchDisease_Activity.this, list_rows2);
        lv_seacher.setAdapter(myAdapter);
        lv_seacher.setVisibility(View.INVISIBLE);
        lv_seacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list_rows2, which matches the adapter order because the adapter
                // reads the same list.
                Symptom_position_Jsonbean.DataEntity.RowsEntity rowsEntity = list_rows2.get(position);
                symptom_name = rowsEntity.getName();
                symptom_id = rowsEntity.getId();
                THLog.e(TAG, symptom_name+"~~~~~~~~~~~symptom_name~~~~!!1");
                // symptom_name and symptom_id are kept in fields because the asynchronous success
                // handler reads them after this call returns.
                Symptom_Question_Request(body_id, symptom_id,sex,age);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not consumed by a child view closes the screen.
        finish();
        overridePendingTransition(-1, -1);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the close always goes through finish with the animation
        // suppressed.
        finish();
        overridePendingTransition(-1, -1);
    }

    /**
     * 第一步接口
     * @param body_id
     * @param sex
     * @param age
     */
    private void Symptom_Details_Request(final String body_id , String sex, String age){
        // Posts body part, gender and age to the first diagnosis step and refills list_rows from
        // the response.
        String gender;
        // Gender mapping: 男 becomes "1" and anything else becomes "0". Symptom_Question_Request
        // uses the same mapping.
        if ("男".equals(sex)){
            gender = "1";
        }else{
            gender ="0";
        }
        RequestParams params = new RequestParams();
        params.add("body_id",body_id);
        params.add("gender",gender);
        params.add("age",age);
        HttpResponseHandler handerHandler = new HttpResponseHandler(){
            @Override
            public void handlerSuccess(String responseString) {
                /**获取并解析json数据**/
                Symptom_position_Jsonbean symptom_positio_bean = GsonUtils.jsonToBean(responseString,Symptom_position_Jsonbean.class);
                Symptom_position_Jsonbean.DataEntity dataEntity = symptom_positio_bean.getData();
                // Rows go into list_rows, the filter source, not into list_rows2, so the visible
                // list changes only on the next filter pass.
                if (dataEntity.getRows()!=null){
                    list_rows.clear();
                    list_rows.addAll(dataEntity.getRows());
                    myAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    // Expects an error body shaped like {"meta":{"message":...}}. Any parse error
                    // or missing key falls back to the generic toast.
                    String message = new JSONObject(responseString).getJSONObject("meta").getString("message");
                    THToast.showText(Symptom_searchDisease_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Symptom_searchDisease_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("diagnosis/setp_1", params, this, handerHandler, true);
    }

    /**
     * Posts the chosen symptom to the second diagnosis step, then stores the symptom and its
     * questions locally and opens MySymptom_Activity.
     */
    private void Symptom_Question_Request(final String body_id , final String symptom_id, String sex, String age){
        String gender;
        if ("男".equals(sex)){
            gender = "1";
        }else{
            gender ="0";
        }
        RequestParams params = new RequestParams();
        params.add("body_id",body_id);
        params.add("symptom_id",symptom_id);
        params.add("gender",gender);
        params.add("age",age);
        HttpResponseHandler handerHandler = new HttpResponseHandler(){
            @Override
            public void handlerSuccess(String responseString) {
                /**获取并解析json数据**/
                Symptom_Question_Jsonbean symptom_question_bean = GsonUtils.jsonToBean(responseString,Symptom_Question_Jsonbean.class);
                Symptom_Question_Jsonbean.DataEntity dataEntity = symptom_question_bean.getData();
                if (dataEntity!=null){
                    questionTotal =String.valueOf( dataEntity.getTotal());
                } else {
                    // No data: the symptom has no questions.
                    questionTotal = "0";
                }

                THLog.e(TAG,body_name+"~~~~body_name~!!!!!!!~~"+"symptom_name"+"~~"+symptom_name);
                /**将数据存入本地**/
                //添加部位
                MySymptom_bean mySymptom_bean = new MySymptom_bean(body_id,body_name,symptom_id,symptom_name,questionTotal);
                THLog.e(TAG,body_name+"~~~~body_name~22222~~"+"symptom_name"+"~~"+symptom_name);
                // When insertSymptom returns false, no question rows are written, but the next
                // screen still opens.
                boolean inserted = db.insertSymptom(mySymptom_bean);
                //添加问题
                if (inserted&&dataEntity!=null&&!"0".equals(questionTotal)){
                    List<Symptom_Question_Jsonbean.DataEntity.RowsEntity> list_rowsEntity = dataEntity.getRows();
                    for (int i = 0;i< list_rowsEntity.size();i++){
                        // These locals shadow the method parameters inside the loop and take the
                        // ids from each response row. The intent extras below are outside the
                        // loop, so they use the parameters.
                        String body_id = list_rowsEntity.get(i).getBody_id();
                        String symptom_id = list_rowsEntity.get(i).getSymptom_id();
                        String question = list_rowsEntity.get(i).getQuestion();
                        String question_type = list_rowsEntity.get(i).getQuestion_type();
                        List<Symptom_Question_Jsonbean.DataEntity.RowsEntity.QualsEntity> list_quals = list_rowsEntity.get(i).getQuals();
                        for (int j = 0;j<list_quals.size();j++){
                            String q_id = list_quals.get(j).getId();
                            String q_value = list_quals.get(j).getValue();
                            // Each option is stored with the literal "false" as its last value.
                            Symptom_MyQuestion_bean symptom_myQuestion_bean = new Symptom_MyQuestion_bean(body_id,body_name,symptom_id,symptom_name,q_id,q_value,question,question_type,"false");
                            db.insertQuestion(symptom_myQuestion_bean);
                        }
                    }
                }

                // This screen is not finished here, so it stays in the back stack beneath
                // MySymptom_Activity.
                Intent intent = new Intent(Symptom_searchDisease_Activity.this,MySymptom_Activity.class);
                intent.putExtra("title_name",body_name);
                intent.putExtra("symptom_name",symptom_name);
                intent.putExtra("symptom_id",symptom_id);
                intent.putExtra("questionTotal",questionTotal);
                intent.putExtra("body_id",body_id);
                startActivity(intent);
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    String message = new JSONObject(responseString).getJSONObject("meta")
                            .getString("message");
                    THToast.showText(Symptom_searchDisease_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Symptom_searchDisease_Activity.this,"获取不到数据");
                    e.printStackTrace();
                }

            }
        };
        HttpRequest.post("diagnosis/setp_2", params, this, handerHandler, true);
    }

    /**
     * Adapter over a list that it keeps by reference. Changes to list_rows2 show up after
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Symptom_position_Jsonbean.DataEntity.RowsEntity> list;

        public MyAdapter(Context context, List<Symptom_position_Jsonbean.DataEntity.RowsEntity> list) {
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view and holder are inflated only when convertView is null,
            // and otherwise the holder is read back from the tag.
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.lv_simple_item3, null);
                holder.tv_disease_details = (TextView) convertView.findViewById(R.id.tv_disease_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.tv_disease_details.setText(list.get(position).getName());

            return convertView;
        }

    }

    /**
     * Caches the row's text view so that recycled rows skip the findViewById lookup.
     */
    static class ViewHolder2 {
        TextView tv_disease_details;
    }

}
