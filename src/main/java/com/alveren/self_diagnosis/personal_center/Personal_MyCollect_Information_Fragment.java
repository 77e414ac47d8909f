/*
 * Shows the user's collected information items in a list that loads 15 rows per page from the
 * server on pull-up, opens an item on tap and deletes it after a confirmed long press. list_rows
 * is the one list shared by the response handler, both listeners and MyAdapter, so each change is
 * followed by notifyDataSetChanged. The page to load is worked out from how many rows are held,
 * and loading stops once that count equals the total the server last reported. A delete removes
 * the row locally at once and sends the request alongside.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_collect_JsonBean;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.information.information_webActivity;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.alveren.self_diagnosis.widget.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Personal_MyCollect_Information_Fragment extends Fragment {
    private PullToRefreshListView lv_collect;

    private MyAdapter myAdapter;
    /**
     * The same list object is handed to MyAdapter, so rows added or removed here show up after
     * notifyDataSetChanged without passing anything to the adapter.
     */
    private List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();

    /**
     * Not incremented between pulls; the refresh listener recomputes it from the number of rows
     * held.
     */
    private int page;
    /**
     * Starts at 0, so until a page with rows arrives, an empty list already equals total and a
     * pull only shows the all-loaded toast.
     */
    private int total=0;
    /**
     * Made visible whenever the list ends up empty, after a load or after a delete.
     */
    private RelativeLayout tv_tishi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persoal_my_collect_information_, container, false);

        page=1;
        initData();
        initView(view);

        return view;
    }

    private void initView(View view) {

        lv_collect = (PullToRefreshListView) view.findViewById(R.id.lv_collect);
        tv_tishi = (RelativeLayout) view.findViewById(R.id.ll_tishi);

        myAdapter = new MyAdapter(getActivity(),list_rows);
        lv_collect.setAdapter(myAdapter);
        lv_collect.setOnItemClickListener(new MyOnItemClickListener());
        // The long-click listener goes on the inner ListView. Both listeners subtract one from the
        // position they get before indexing list_rows.
        lv_collect.getRefreshableView().setOnItemLongClickListener(new MyOnItemLongClickListener());

        //上拉加载下一页
        lv_collect.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //设置最后更新时间
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);


                // Equality is checked, not less-than. Example: total 31 with 30 rows held gives
                // page 30 / 15 + 1 = 3; after one delete, 29 rows give page 2, which reloads rows
                // from index 15 on.
                if (list_rows.size() ==total) {
                    Toast.makeText(getActivity(), "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();

                } else {
                    // Worked out from the rows loaded, so a failed page is asked for again, and
                    // after a delete the page the next row has shifted back into.
                    page = list_rows.size() / 15 + 1;
                collectInformation_Request(page);
                }
                //500毫秒后结束刷新状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_collect.onRefreshComplete();

                    }

                }, 500);
            }
        });
    }


    private void initData() {
        collectInformation_Request(1);
    }
    /**
     * Posts type 4, the page number and a row count of 15 to user/collectionFind; the result is
     * merged into list_rows by the handler below.
     */
    private void collectInformation_Request(final int page) {
        final RequestParams params = new RequestParams();
        params.add("type", "4");//type:4查询资讯
        params.add("page",""+page);
        params.add("rows","15");

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Personal_collect_JsonBean collect_jsonBean = GsonUtils.jsonToBean(
                        responseString, Personal_collect_JsonBean.class);
                Personal_collect_JsonBean.DataEntity data = collect_jsonBean.getData();
                // When rows is null, total and the list stay as they were, but the hint visibility
                // and adapter refresh below still run.
                if(data.getRows()!=null) {
                    total = data.getTotal();
                    // A page replaces the rows from its first one on: page 1 the whole list, a
                    // later page the rows a delete has shifted back into it. Here page is the
                    // parameter, not the field.
                    list_rows.subList(Math.min((page - 1) * 15, list_rows.size()), list_rows.size()).clear();
                    list_rows.addAll(data.getRows());
                }
                        if (list_rows.size() < 1) {
                            tv_tishi.setVisibility(View.VISIBLE);
                        } else {
                            tv_tishi.setVisibility(View.INVISIBLE);
                        }

                        myAdapter.notifyDataSetChanged();
            }

            @Override
            public void handlerFailure(String responseString) {
                // The error text is read from meta.message. Any parse failure or missing key falls
                // back to the generic toast.
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject meta = json.getJSONObject("meta");

                    String message = meta.getString("message");
                    THToast.showText(getActivity(), message);
                } catch (Exception e) {
                    THToast.showText(getActivity(), "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/collectionFind", params, getActivity(), handerHandler, true);
    }
    /**
     * Sends only the row id. The row has already been removed from list_rows by the caller, so
     * nothing here touches the list.
     */
    private void deleteCollectInformation_Request(final String id) {
        final RequestParams params = new RequestParams();
        params.add("id", id);

        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {

                // Only the empty hint needs updating here, because the local removal and adapter
                // refresh happened before the request was answered.
                if (list_rows.size() < 1) {
                    tv_tishi.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void handlerFailure(String responseString) {
                // Same message extraction and fallback as the load request's failure handler.
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject meta = json.getJSONObject("meta");

                    String message = meta.getString("message");
                    THToast.showText(getActivity(), message);
                } catch (Exception e) {
                    THToast.showText(getActivity(), "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/collectionDelete", params, getActivity(), handerHandler, true);
    }
    //自定义Adapter
    class MyAdapter extends BaseAdapter{
        private LayoutInflater  mInflater;
        private List<Personal_collect_JsonBean.DataEntity.RowsEntity> list;

        /**
         * Keeps the caller's list reference rather than a copy; getCount and getView read it live.
         */
        public MyAdapter(Context context,List<Personal_collect_JsonBean.DataEntity.RowsEntity> list){
            mInflater = LayoutInflater.from(context);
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
            // The id is just the position, so it does not identify a collected item across
            // reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row layout only when there is no recycled view; otherwise the
            // ViewHolder stored in the tag avoids repeating findViewById.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_symptom_single_item,null);
                viewHolder.tv_disease_details = (TextView)convertView.findViewById(R.id.tv_disease_details);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Only the name is shown; the ids needed for opening or deleting are read from
            // list_rows in the listeners.
            viewHolder.tv_disease_details.setText(list.get(position).getName());

            return convertView;
        }

    }

    static class ViewHolder{
        TextView tv_disease_details;

    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shifts the list position back by one to index list_rows.
            position--;
            Intent intent = new Intent(getActivity(), information_webActivity.class);
            // The web activity gets the collect id, the name and a "collect" origin tag as extras.
            intent.putExtra("infor_id", list_rows.get(position).getCollect_id());
            intent.putExtra("infor_name", list_rows.get(position).getName());
            intent.putExtra("from","collect");

            startActivity(intent);
        }
    }

//lv长按监听
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            //删除对话框
            new AlertDialog(getActivity()).builder()
                    .setTitle("确定删除？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //删除数据
                            deleteCollectInformation_Request(list_rows.get(position - 1).getId());
                            list_rows.remove(position-1);
                            //刷新数据
                            myAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();

            // Returning true consumes the long press, so the item click listener does not also
            // open the item.
            return true;
        }
    }
}
