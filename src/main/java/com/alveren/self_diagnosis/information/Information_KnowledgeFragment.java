/*
 * Shows a paginated pull-to-refresh list of news of type "3", asking news/find for 15 rows per
 * page. onCreateView wires the list in init and then requests page 1. Each pull asks for the page
 * after the current one until the loaded row count reaches the server's total. Rows are split
 * between list_top and list_rows, which back Information_adapter. Tapping a row opens
 * information_webActivity and remembers its id, so onResume can refresh that item's collection and
 * praise through Information_GetNewsInfor_HttpRequest.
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
import com.alveren.self_diagnosis.bean.Information_Type_JsonBean;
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

public class Information_KnowledgeFragment  extends Fragment{
    private static final String TAG = "Information_KnowledgeFragment";
    private PullToRefreshListView lv_infor;
    private Information_adapter adapter;
    private List<Information_Type_JsonBean.DataEntity.LivesEntity> livesEntityList;
    private Information_Content_Jsonbean.DataEntity dataEntity;
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_top = new ArrayList<>();
    /**
     * Number of the last page loaded successfully; set to 1 before the first request.
     */
    private int page;
    /**
     * Row count reported by the server; stays 0 until the first successful reply.
     */
    private int total = 0;
    /**
     * Sent as the "type" parameter and fixed for this fragment.
     */
    private String infor_id = "3";
    /**
     * Stays empty until a row is tapped; onResume skips the info request while it is empty.
     */
    private String news_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_information_knowledage,container,false);
        init(view);
        page = 1;
        news_Request("",infor_id,page);
        return view;
    }

    private void init(View view){
        lv_infor = (PullToRefreshListView)view.findViewById(R.id.lv_infor);

        // BOTH makes pull-down and pull-up call the same listener below, so either gesture loads
        // the next page.
        lv_infor.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new Information_adapter(getActivity(),list_rows,list_top);
        lv_infor.setAdapter(adapter);
        lv_infor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Loaded rows (top plus rest) are compared with the server total. Example: total
                // 20, page 1 gives 3 + 12 = 15, so a pull asks for page 2; after it adds 5 rows,
                // 20 equals 20 and only the toast shows. Before any successful reply both sides
                // are 0, so a pull just shows the toast.
                if (list_rows.size() + list_top.size() == total) {
                    Toast.makeText(getActivity(), "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                } else {
                    // page advances only when the next page has arrived.
                    news_Request("",infor_id,page + 1);
                }

                // Closes the refresh indicator after 500 ms whether or not the request has
                // answered; the success handler also closes it.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),information_webActivity.class);
                // The click position is reduced by 2 to index list_rows and by 1 for the adapter's
                // selection. Both offsets must match what the list shows ahead of list_rows.
                news_id = list_rows.get(position - 2).getId() + "";
                adapter.setSelectItem(position - 1);
                intent.putExtra("infor_id",list_rows.get(position - 2).getId() + "");
                intent.putExtra("infor_name",list_rows.get(position - 2).getTitle() + "");
                startActivity(intent);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // After returning from the web page of a tapped row, this refreshes that row's collection
        // and praise in the adapter.
        if (!news_id.equals("")){
            Information_GetNewsInfor_HttpRequest.news_GetInforRequest(getActivity(),news_id,adapter);
        }
    }

    /**
     * The page parameter shadows the field and is final so the handler can store it once the reply
     * succeeds.
     */
    private void news_Request(String title ,String id ,final int page){
        RequestParams params = new RequestParams();
        params.add("title" , title);
        params.add("type", id);
        params.add("page", page + "");
        params.add("rows","15");
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Information_Content_Jsonbean information_content_jsonbean = GsonUtils.jsonToBean(responseString, Information_Content_Jsonbean.class);
                Information_Content_Jsonbean.MetaEntity metaEntity = information_content_jsonbean.getMeta();
                if (metaEntity.getCode() == 200) {
                    // Storing the page only on success means a failed page is asked for again on
                    // the next pull.
                    Information_KnowledgeFragment.this.page = page;
                    dataEntity = information_content_jsonbean.getData();
                    total = dataEntity.getTotal();
                    // Page 1 replaces everything. The first three rows become list_top, the rest
                    // become list_rows, and a fresh adapter is attached.
                    if (page == 1) {
                        list_top.clear();
                        list_rows.clear();
                        // min keeps subList in range when fewer than three rows arrive. Example: 2
                        // rows make both top rows and leave list_rows empty.
                        int topCount = Math.min(3, dataEntity.getRows().size());
                        list_top.addAll(dataEntity.getRows().subList(0,topCount));
                        list_rows.addAll(dataEntity.getRows().subList(topCount,dataEntity.getRows().size()));
                        adapter = new Information_adapter(getActivity(),list_rows,list_top);
                        lv_infor.setAdapter(adapter);
                    } else {
                        // Later pages only append to list_rows; list_top keeps the top rows from
                        // page 1.
                        list_rows.addAll(dataEntity.getRows());
                    }
                    lv_infor.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    THToast.showText(getActivity(), metaEntity.getMessage());
                }
            }
            @Override
            public  void  handlerFailure(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(getActivity(),message);
                } catch (Exception e){
                    THToast.showText(getActivity(),"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("news/find", params, getActivity(), handerHandler, true);
    }
}
