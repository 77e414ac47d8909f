/*
 * Runs a live search over first-aid titles. Each edit of the search box replaces the contents of
 * list_title with DiseasequeryUtils.query_VagueAid results, refreshes the list and toggles a
 * no-result label. An optional "hotwords" extra pre-fills the box and runs the same query once at
 * start. Tapping a result opens First_aid_content_activity with that title, and for trimmed
 * queries of two to four characters it also posts the query to the server as a hot word. The
 * cancel button, the back label, the back key and touches that reach the activity all finish it
 * with the same transition call.
 */
package com.alveren.self_diagnosis.first_aid;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchAidList_Activity extends BaseActivity
{
    private ListView lv_seacher;
    private ArrayAdapter<String> seachListAdapter;
    /**
     * Backing list of the adapter built in initView. It is cleared and refilled in place so the
     * adapter sees each new result set, and item clicks index into it by position.
     */
    private List<String> list_title = new ArrayList<String>();
    private String hotwords = "";
    private TextView tv_result_tishi; 
    private static final String TAG = "SearchAidList_Activity";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_aid_list_);
        setTitle(this, "急救常识");
        TextView backView = (TextView) findViewById(R.id.back_iv);
        
        // This is null when the extra is absent, so initView checks for null and empty before
        // running the first query.
        hotwords = getIntent().getStringExtra("hotwords"); 
        
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(-1, -1);
            }
        });
        initView();
        // Lets a touch outside the window bounds finish the activity, alongside the onTouchEvent
        // override below.
        setFinishOnTouchOutside(true);
    }

    // 初始化控件&监听
    private void initView()
    {
        tv_result_tishi = (TextView) findViewById(R.id.tv_wujieguo);
        tv_result_tishi.setVisibility(View.INVISIBLE);
        
        final ImageView iv_Delete = (ImageView) findViewById(R.id.ivDeleteText);
        final EditText ed_Search = (EditText) findViewById(R.id.etSearch);
        ed_Search.setHint("请输入急救常识标题、内容");
        ed_Search.setFocusable(true);
        // The text is set before the TextWatcher is attached, so this does not trigger a query;
        // the explicit search at the end of initView covers the pre-filled case instead.
        ed_Search.setText(hotwords);
        ed_Search.requestFocus();
        // 取消按钮
        TextView tv_canle = (TextView) findViewById(R.id.tv_canle);
        tv_canle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                ed_Search.clearFocus();
                finish();
                overridePendingTransition(-1, -1);
            }
        });
        
        // 输入框右侧的 X 号，清空输入框
        iv_Delete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ed_Search.setText("");
            }
        });
        
        // These callbacks use lv_seacher and seachListAdapter, which are assigned further down.
        // That works because no callback runs until a later edit, after initView has finished.
        ed_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                // Clear before addAll so the results replace the previous query's instead of
                // piling up. The query text is trimmed, so "  burn " searches for "burn".
                list_title.clear();
                lv_seacher.setVisibility(View.VISIBLE);
                list_title.addAll(DiseasequeryUtils.query_VagueAid(s.toString().trim()));
                // Zero results shows the no-result label; otherwise the label is set to GONE so it
                // takes no layout space.
                if (list_title.size() < 1)
                {
                    tv_result_tishi.setVisibility(View.VISIBLE);
                }else
                {
                    tv_result_tishi.setVisibility(View.GONE);
                }
                seachListAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 用户修改输入框内容后自动执行
                if (s.length() == 0)
                {
                    // The clear icon is hidden only while the box is empty.
                    iv_Delete.setVisibility(View.GONE);
                }
                else
                {
                    iv_Delete.setVisibility(View.VISIBLE);
                }
            }
        });
        
        lv_seacher = (ListView) findViewById(R.id.lv_seacher);
        
        seachListAdapter = new ArrayAdapter<String>(this,
                R.layout.lv_simple_text_item, list_title);
        lv_seacher.setAdapter(seachListAdapter);
        // Hidden until the first query so an empty list is not shown; both query paths make it
        // visible.
        lv_seacher.setVisibility(View.INVISIBLE);
        lv_seacher.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                Intent intent_a = new Intent(SearchAidList_Activity.this,First_aid_content_activity.class);
                intent_a.putExtra("first_aid_tile", list_title.get(position));
                startActivity(intent_a);
                //每次只记录2-4位的词条
                if ( 1< ed_Search.getText().toString().trim().length() && ed_Search.getText().toString().trim().length() < 5  )
                {
                    putHotWord_Request(ed_Search.getText().toString().trim());
                }
            }
        });
        
        // Unlike the watcher path, this queries the untrimmed extra, and it runs only when the
        // extra is non-null and non-empty.
        if (hotwords != null && !"".equals(hotwords))
        {
            list_title.clear();
            lv_seacher.setVisibility(View.VISIBLE);
            list_title.addAll(DiseasequeryUtils.query_VagueAid(hotwords));
            if (list_title.size() < 1)
            {
                tv_result_tishi.setVisibility(View.VISIBLE);
            }else
            {
                tv_result_tishi.setVisibility(View.GONE);
            }
            seachListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that no child view consumes, such as one on an empty area, closes the
        // activity.
        this.finish();
        overridePendingTransition(-1, -1);
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so finishing and the transition call here are the
        // whole back behaviour.
        this.finish();
        overridePendingTransition(-1, -1);
    }
    
    private void putHotWord_Request(String hotKey)
    {
        RequestParams param = new RequestParams();
        param.put("word", hotKey);
        param.put("type", 1);
        HttpResponseHandler handler = new HttpResponseHandler()
        {
            @Override
            public void handlerSuccess(String response)
            {
                THLog.e(TAG, "热词提交成功~");
            }

            @Override
            public void handlerFailure(String responseString)
            {
                
                // The error body is expected to be JSON carrying meta.message. Any parse or key
                // failure, including a non-JSON body, falls back to a fixed toast text.
                try
                {
                    JSONObject jObject = new JSONObject(responseString);
                    String message = jObject.getJSONObject("meta").getString("message");
                    THToast.showText(SearchAidList_Activity.this, message);
                } catch (Exception e)
                {
                    THToast.showText(SearchAidList_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
                
            }
        };
        // Nothing in the list or search state depends on the outcome: a success only logs, and a
        // failure only shows a toast.
        HttpRequest.post("hotWord/put", param, this, handler, true);
    }
}
