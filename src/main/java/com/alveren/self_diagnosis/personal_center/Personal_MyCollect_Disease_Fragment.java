/*
 * Lists the user's saved entries of type "2" in a pull-to-refresh list. They are fetched 15 rows
 * per page from "user/collectionFind" into list_rows, which backs the adapter. onCreateView
 * requests page 1 and builds the views, and each pull from the bottom requests the next page until
 * the row count reaches the server's total. A tap opens Disease_WebDetails_Activity for the row. A
 * confirmed long press removes the row at once and posts its id to "user/collectionDelete". Both
 * response handlers use list_rows, tv_tishi and myAdapter, so those must be set before any
 * response is handled.
 */
package com.alveren.self_diagnosis.personal_center;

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
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_collect_JsonBean;
import com.alveren.self_diagnosis.disease_database.Disease_WebDetails_Activity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.alveren.self_diagnosis.widget.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Personal_MyCollect_Disease_Fragment extends Fragment {
    private PullToRefreshListView lv_collect;
    private Personal_Collect_adapter myAdapter;
    private List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private TextView tv_tishi;
    /**
     * Written on each pull with the page requested; the request method takes the page as its own
     * argument.
     */
    private int page;
    /**
     * Row count from the last page that carried rows; it stays 0 until then, so a pull on an empty
     * list before any page has arrived matches it and requests nothing.
     */
    private int total=0;//数据数量

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persoal_my_collect__disease_, container, false);
        page=1;//初始请求次数
        // The page-1 request goes out before initView sets myAdapter and tv_tishi, which its
        // handler uses, so those must be in place by the time the response is handled.
        initData();
        initView(view);
        return view;
    }
    private void initView(View view) {
        lv_collect= (PullToRefreshListView) view.findViewById(R.id.lv_collect);
        // The adapter is built on list_rows; after the handlers change that list they call
        // notifyDataSetChanged.
        myAdapter = new Personal_Collect_adapter(getActivity(),list_rows);
        lv_collect.setAdapter(myAdapter);
        tv_tishi= (TextView) view.findViewById(R.id.tv_tishi);
        lv_collect.setOnItemClickListener(new MyOnItemClickListener());
        lv_collect.getRefreshableView().setOnItemLongClickListener(new MyOnItemLongClickListener());

        lv_collect.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 拉动时，是否可以刷新
        lv_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新时间有变化
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Nothing is requested once every row of the total is shown. For example, with
                // total 15 and 15 rows shown, one delete leaves 14, so the next pull asks for page
                // 1 again and gets back 14 rows with total 14.
                if(list_rows.size()==total){
                    Toast.makeText(getActivity(), "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                }else{
                    // The page is worked out from the rows loaded, e.g. 15 rows ask for page 2, so
                    // a failed page is asked for again, and after a delete the page the next row
                    // has shifted back into.
                    collectDisease_Request(page = list_rows.size() / 15 + 1);
                }
                // The spinner closes after half a second whether or not the response has arrived;
                // the request is not tied to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 关闭刷新
                        lv_collect.onRefreshComplete();
                    }
                }, 500);

            }
        });
    }
    private void initData() {
        // A page-1 response clears list_rows first, so rows kept in the field from an earlier view
        // of this fragment are replaced.
        collectDisease_Request(1);
    }

    /**
     * The parameter shadows the field page. It is final so the callback knows which rows the page
     * replaces.
     */
    private void collectDisease_Request(final int page) {
        // Type "2" picks the category shown here; the first-aid list sends "3" to the same
        // endpoint. The "15" must match the 15 used to turn row counts into pages and back.
        RequestParams params = new RequestParams();
        params.add("type", "2");
        params.add("page", page+"");
        params.add("rows", "15");

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Personal_collect_JsonBean collect_JsonBean = GsonUtils.jsonToBean(responseString,
                        Personal_collect_JsonBean.class);
                Personal_collect_JsonBean.DataEntity dataEntity = collect_JsonBean.getData();
                // When rows is null, the list and total are left as they were, but the hint and
                // adapter below are still refreshed.
                if (dataEntity.getRows() != null) {
                    // For example, with 35 rows shown, page 3 clears indexes 30 to 34 and then
                    // appends its rows; min keeps the start inside the list, so a page past the
                    // end clears nothing and only appends.
                    total=dataEntity.getTotal();
                    // A page replaces the rows from its first one on: page 1 the whole list, a
                    // later page the rows a delete has shifted back into it.
                    list_rows.subList(Math.min((page - 1) * 15, list_rows.size()), list_rows.size()).clear();
                    list_rows.addAll(dataEntity.getRows());
                }
                // The hint is shown only when no row is left.
                if (list_rows.size() < 1) {
                    tv_tishi.setVisibility(View.VISIBLE);
                } else {
                    tv_tishi.setVisibility(View.INVISIBLE);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void handlerFailure(String responseString) {
                // The failure body is read as JSON and meta.message is shown; any parse error or
                // missing key falls back to the fixed toast.
                try {
                    JSONObject json_object = new JSONObject(responseString);
                    JSONObject json_object_meta = json_object.getJSONObject("meta");
                    String message = json_object_meta.getString("message");
                    THToast.showText(getActivity(),message);
                } catch (Exception e) {
                    THToast.showText(getActivity(),"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/collectionFind", params, getActivity(), handerHandler,true);
    }

    /**
     * Only the id is sent, and the caller has already taken the row out of list_rows. Success
     * therefore only shows the hint if that emptied the list, and failure only shows a message.
     */
    private void deleteCollectDisease_Request(String id) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                if (list_rows.size() == 0) {
                    tv_tishi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                try {
                    JSONObject json_object = new JSONObject(responseString);
                    JSONObject json_object_meta = json_object.getJSONObject("meta");
                    String message = json_object_meta.getString("message");
                    THToast.showText(getActivity(),message);
                } catch (Exception e) {
                    THToast.showText(getActivity(),"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/collectionDelete", params, getActivity(), handerHandler,true);
    }
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item positions run one ahead of list_rows, so position 1 is row 0; the long press
            // uses the same offset.
            int p=position-1;
            Intent intent = new Intent(getActivity(), Disease_WebDetails_Activity.class);
            // The details screen gets the row's collect id, subject id and name, plus "from" set
            // to "collect".
            intent.putExtra("Condition_id", list_rows.get(p).getCollect_id());
            intent.putExtra("Subject_id", list_rows.get(p).getSubject_id());
            intent.putExtra("title_name", list_rows.get(p).getName());
            intent.putExtra("from","collect");
            startActivity(intent);
        }
    }

    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            new AlertDialog(getActivity()).builder()
                    .setTitle("确定删除？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is read before the row is removed, because remove shifts
                            // later rows down and position-1 would then name the next row; the row
                            // leaves the list without waiting for the server.
                            deleteCollectDisease_Request( list_rows.get(position-1).getId());
                            list_rows.remove(position-1);
                            myAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
            return true;// 返回true表示只触发长按事件
        }
    }
}
