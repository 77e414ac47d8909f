/*
 * Lists the user's saved entries of type "3" in a pull-to-refresh list, 15 rows per page from
 * "user/collectionFind", kept in list_rows, which backs the adapter. Creating the view requests
 * page 1, and each pull from the bottom requests the next page until the row count equals the
 * server's total. A tap opens First_aid_content_activity with the row's name. A confirmed long
 * press drops the row locally and sends its id to "user/collectionDelete". Both response handlers
 * reach list_rows, tv_tishi and myAdapter, which initView must have set first.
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
import com.alveren.self_diagnosis.first_aid.First_aid_content_activity;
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

public class Personal_MyCollect_FirstAid_Fragment extends Fragment {

    private PullToRefreshListView lv_collect;
    private Personal_Collect_adapter myAdapter;
    private List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private TextView tv_tishi;
    /**
     * Set on each pull to the page requested; the request method takes the page as its own
     * argument.
     */
    private int page;
    /**
     * Server row count from the last page that had rows; it is 0 until one arrives, so pulling an
     * empty list before then matches it and sends no request.
     */
    private int total=0;//数据数量

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persoal_my_collect_first_aid_, container, false);
        page=1;//初始请求次数
        // The page-1 request is sent before initView creates the views its handler touches, so
        // they have to exist by the time the response is handled.
        initData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        lv_collect= (PullToRefreshListView) view.findViewById(R.id.lv_collect);
        tv_tishi= (TextView) view.findViewById(R.id.tv_tishi);
        myAdapter = new Personal_Collect_adapter(getActivity(),list_rows);
        lv_collect.setAdapter(myAdapter);
        lv_collect.setOnItemClickListener(new MyOnItemClickListener());
        lv_collect.getRefreshableView().setOnItemLongClickListener(new MyOnItemLongClickListener());
        // Only the bottom pull is enabled, so a pull always asks for the page after the rows
        // already shown.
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
                // For example, with total 20 and 20 rows loaded, deleting one leaves 19, so the
                // next pull requests page 2 again; that page clears rows from index 15 on and
                // refills them from the server.
                if(list_rows.size()==total){
                    Toast.makeText(getActivity(), "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                }else{
                    // The page is worked out from the rows loaded, e.g. 15 rows ask for page 2, so
                    // a failed page is asked for again, and after a delete the page the next row
                    // has shifted back into.
                    collectFistrtAid_Request(page = list_rows.size() / 15 + 1);
                }
                // The spinner is closed after half a second, independent of when or whether the
                // response arrives.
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
        // A page-1 response clears all of list_rows, so rows kept in the field from an earlier
        // view are replaced.
        collectFistrtAid_Request(1);
    }

    private void collectFistrtAid_Request(final int page) {
        RequestParams params = new RequestParams();
        // Type "3" picks this category at the shared endpoint; the "15" must match the 15 used to
        // map row counts to pages.
        params.add("type", "3");
        params.add("page", page+"");
        params.add("rows", "15");

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Personal_collect_JsonBean collect_JsonBean = GsonUtils.jsonToBean(responseString,
                        Personal_collect_JsonBean.class);
                Personal_collect_JsonBean.DataEntity dataEntity = collect_JsonBean.getData();
                // A null rows list leaves the rows and total untouched, but the hint and adapter
                // are still refreshed below.
                if (dataEntity.getRows() != null) {
                    // For example, page 2 with 18 rows shown clears indexes 15 to 17 before
                    // appending; page 1 clears the whole list.
                    total=dataEntity.getTotal();
                    // A page replaces the rows from its first one on: page 1 the whole list, a
                    // later page the rows a delete has shifted back into it.
                    list_rows.subList(Math.min((page - 1) * 15, list_rows.size()), list_rows.size()).clear();
                    list_rows.addAll(dataEntity.getRows());
                }
                // The hint is visible only when the list ends up empty.
                if (list_rows.size() < 1) {
                    tv_tishi.setVisibility(View.VISIBLE);
                } else {
                    tv_tishi.setVisibility(View.INVISIBLE);
                }
                myAdapter.notifyDataSetChanged();

            }

            @Override
            public void handlerFailure(String responseString) {
                // The failure body is parsed as JSON for meta.message; if parsing fails or a key
                // is missing, the fixed toast is shown instead.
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
     * The caller removes the row before this runs, so success only has to show the hint when
     * nothing is left, and failure only shows a message.
     */
    private void deleteCollectFistrtAid_Request(String id) {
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
            Intent intent = new Intent(getActivity(), First_aid_content_activity.class);
            // The name is the only row value passed, under the key "first_aid_tile"; position-1
            // maps the list position to the row index.
            intent.putExtra("first_aid_tile", list_rows.get(position-1).getName());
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
                            // The id is taken before remove shifts the later rows down; the row is
                            // removed without waiting for the server's reply.
                            deleteCollectFistrtAid_Request( list_rows.get(position-1).getId());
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
