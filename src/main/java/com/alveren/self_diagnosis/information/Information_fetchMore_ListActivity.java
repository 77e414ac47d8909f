/*
 * Lists the news items of one category, named by the infor_id extra, in a pull-to-refresh list.
 * Tapping an item opens information_webActivity with that item's refurl. Data comes page by page
 * from news/fetchMore. page starts at 1, a pull up raises it and requests the next page unless
 * list_rows already holds total items, and a failed request lowers it again. Page 1 replaces
 * list_rows and later pages are appended; the adapter holds the same list object, so
 * notifyDataSetChanged shows the change. A pull down only redraws the current rows and closes the
 * indicator after 500 ms.
 */
package com.alveren.self_diagnosis.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Information_FetchMore_bean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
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

/**
 * 资讯分类详情
 */
public class Information_fetchMore_ListActivity extends BaseActivity {
    private static final String TAG = "Information_fetchMore_ListActivity";
    private PullToRefreshListView lv_infor_fetch_more;
    private InforamtionFetchAdapter myAdapter;
    /**
     * The adapter is given this very list object, so it must be changed in place and never
     * reassigned.
     */
    private List<Information_FetchMore_bean.DataEntity.RowsEntity> list_rows=new ArrayList<>();
    private String infor_id;
    //分页
    private int page=1;
    /**
     * Taken from the latest successful response. It is 0 until one arrives, so an empty list then
     * counts as fully loaded.
     */
    private int total;
    private TextView tv_tishi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_fetch_more__web);
        // The extra is sent to the server as condition_id.
        infor_id=getIntent().getStringExtra("infor_id");
        THLog.e(TAG,infor_id+"=======");
        setTitle(this, "相关资讯");
        // Requests page 1, the initial value of the page field.
        fetchMore_Request(infor_id);
        initView();

    }

    private void initView() {
        lv_infor_fetch_more=(PullToRefreshListView)findViewById(R.id.lv_infor_fetch_more);
        //设置模式-可上拉也可下拉刷新
        lv_infor_fetch_more.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter shares list_rows, so the response handler only has to change the list and
        // notify.
        myAdapter =new InforamtionFetchAdapter(this,list_rows);
        lv_infor_fetch_more.setAdapter(myAdapter);
        //添加监听事件
        lv_infor_fetch_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Information_fetchMore_ListActivity.this,information_webActivity.class);
                // The click position is one ahead of the list_rows index, so position 1 opens
                // list_rows[0]. The extra named infor_id carries the item's refurl, and no title
                // extra is set.
                intent.putExtra("infor_id",list_rows.get(position-1).getRefurl());
                startActivity(intent);
            }
        });
        //查询头部是否显示
        //设置刷新监听事件
        lv_infor_fetch_more.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新激活时调用
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //设置当前的刷新限时
                String label = DateUtils.formatDateTime(Information_fetchMore_ListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // A pull down sends no request; it only redraws the rows already held and ends the
                // refresh after the delay.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //实现集合的更新
                myAdapter.notifyDataSetChanged();
                //延时500毫秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新事件完毕时调用该方法
                        lv_infor_fetch_more.onRefreshComplete();
                    }
                }, 500);

            }

            //上拉加载更多激活时调用
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        Information_fetchMore_ListActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);

                //请求更多数据列表
                if(list_rows.size()==total){
                    // When every item is loaded, page stays unchanged. For example, with total 25
                    // and 25 rows the toast shows; with 20 rows page goes from 2 to 3 and a
                    // request is sent.
                    Toast.makeText(Information_fetchMore_ListActivity.this, "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                }else {
                    // page is raised before the call because fetchMore_Request reads the field
                    // when it builds the parameters.
                    page++;
                    fetchMore_Request(infor_id);
                }
                //延时500毫秒
                new Handler().postDelayed(new Runnable() {
                    // The indicator is closed after 500 ms whether or not the request has
                    // answered; the success handler also closes it.
                    @Override
                    public void run() {
                        //刷新事件完毕时调用该方法
                        lv_infor_fetch_more.onRefreshComplete();
                    }
                }, 500);

            }
        });
    }

    static class ViewHolder {
        TextView tv_information_name;
    }
    /**
     * Shows only each row's name, reading from the same list object as list_rows.
     */
    private class InforamtionFetchAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private List<Information_FetchMore_bean.DataEntity.RowsEntity> list;

        public InforamtionFetchAdapter(Context context,List<Information_FetchMore_bean.DataEntity.RowsEntity> list) {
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
            ViewHolder holder;
            // A recycled view already carries its holder in the tag, so the lookups run only once
            // per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.lv_simple_item3, null);
                holder.tv_information_name=(TextView)convertView.findViewById(R.id.tv_disease_details);

                //为view设置标签
                convertView.setTag(holder);
            } else {
                //取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_information_name.setText(list.get(position).getName());
            return convertView;
        }
    }
    /**
     * Sends condition_id and the current page as a decimal string, for example "2" after one pull
     * up.
     */
    private void fetchMore_Request(String condition_id){
        RequestParams params=new RequestParams();
        params.add("condition_id",condition_id);
        params.add("page",""+page);
        //设置一个handler的回调
        HttpResponseHandler handerHandler=new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Information_FetchMore_bean fetchMore_bean=GsonUtils.jsonToBean(responseString,Information_FetchMore_bean.class);
                Information_FetchMore_bean.DataEntity dataEntity=fetchMore_bean.getData();
                // total is updated even when the response has no rows.
                total=dataEntity.getTotal();
                // When rows is null, the list is left as it was and only a toast is shown.
                if(dataEntity.getRows()==null){
                    THToast.showText(Information_fetchMore_ListActivity.this,"没有查找到数据,请重新选择");
                }else{
                    // Page 1 replaces the old rows, so the first load starts from an empty list.
                    // Any later page is appended.
                    if(page==1){
                        list_rows.clear();
                    }
                    list_rows.addAll(dataEntity.getRows());
                }

                lv_infor_fetch_more.onRefreshComplete();
                //刷新列表
                myAdapter.notifyDataSetChanged();


            }

            @Override
            public void handlerFailure(String responseString) {
                // The page that failed is asked for again on the next pull.
                page--;
                try {
                    // Reads meta.message from the failure body. A body that is not JSON, or lacks
                    // either key, falls into the catch and shows the generic text.
                    JSONObject jsonObject=new JSONObject(responseString).getJSONObject("meta");
                    String message =jsonObject.getString("message");
                    THToast.showText(Information_fetchMore_ListActivity.this,message);

                }
                catch (Exception e){
                    THToast.showText(Information_fetchMore_ListActivity.this,"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        // Posts to news/fetchMore with this activity as context and the handler above.
        HttpRequest.post("news/fetchMore",params,Information_fetchMore_ListActivity.this,handerHandler,true);
    }
}
