/*
 * Shows the user's experience history. The avatar, experience, level and name come from the
 * launching Intent, while a paged list of experience records is fetched by posting a page number
 * to "user/expRecord". onCreate reads the extras, builds the views and requests page 1, and each
 * pull from the list's end asks dengji_Request for the next page until the loaded row count equals
 * the server's total. Responses are parsed into Personal_dengji_Jsonbean, and list_rows, which
 * MyAdapter shares by reference, is cleared on page 1 and appended to on later pages before the
 * adapter redraws.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_dengji_Jsonbean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Personnal_Center_GradesActicity extends BaseActivity {
    private TextView tvJy;
    private CircleImageView ivTouxiang;
    private TextView tvYhdj;
    private TextView tv_username;
    private PullToRefreshListView lv_Dengji;
    private MyAdapter myAdapter;
    /**
     * Same list instance the adapter holds, so rows added here show up after notifyDataSetChanged
     * without handing the adapter a new list.
     */
    private List<Personal_dengji_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private TextView backIv;
    private ImageView toolsIv;
    private TextView titleTv;
    /**
     * Last page requested; starts at 1 to match the first request made in onCreate.
     */
    private int page = 1;
    /**
     * Row count reported by the server in the latest successful response; stays 0 until one
     * arrives.
     */
    private int total;

    private String touxiang;
    private String jingyan;
    private String level;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_center_grades_acticity);
        setTitle(Personnal_Center_GradesActicity.this, "我的等级");
        AutoLayout.getInstance().auto(this);

        // Any extra may be absent; initView fills a view only when its value is non-null and
        // non-empty, leaving the layout's default text otherwise.
        touxiang = getIntent().getStringExtra("image");
        jingyan = getIntent().getStringExtra("jingyan");
        level = getIntent().getStringExtra("level");
        username = getIntent().getStringExtra("username");
        initView();
        dengji_Request(1);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvJy = (TextView) findViewById(R.id.jy);
        ivTouxiang = (CircleImageView) findViewById(R.id.iv_touxiang);
        tvYhdj = (TextView) findViewById(R.id.yhdj);
        tv_username = (TextView) findViewById(R.id.tv_username);
        lv_Dengji = (PullToRefreshListView) findViewById(R.id.lv_dengji);

        if (touxiang != null && touxiang.length() > 0) {
            ImageLoader.getInstance().displayImage(touxiang, ivTouxiang);
        }
        if (jingyan != null && jingyan.length() > 0) {
            tvJy.setText(jingyan);
        }
        if (level != null && level.length() > 0) {
            // For a level extra of "3" the badge reads "Lv 3".
            tvYhdj.setText("Lv " + level);
        }
        if (username != null && username.length() > 0) {
            tv_username.setText(username);
        }

        myAdapter = new MyAdapter(this, list_rows);
        lv_Dengji.setAdapter(myAdapter);

        // Only pulling up at the end of the list triggers loading; there is no pull-down reload of
        // page 1.
        lv_Dengji.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_Dengji.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            //上拉加载更多
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(Personnal_Center_GradesActicity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Equality is the stop condition: with total 25 and 20 rows loaded, the pull
                // requests page 2, and once 25 rows are held it shows a toast instead. Before any
                // success total is 0, so an empty list also counts as complete.
                if (list_rows.size() == total) {
                    Toast.makeText(Personnal_Center_GradesActicity.this, "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                } else {
                    // Page advances before the response arrives, and the new number is passed in
                    // as the page to fetch; a failed request steps it back.
                    page++;
                    dengji_Request(page);
                }
                // The pull indicator is dismissed one second later whether or not the request has
                // finished, so it never waits on the network.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_Dengji.onRefreshComplete();
                    }
                }, 1000);
            }

        });
    }

    /**
     * The parameter shadows the page field, and the handlers capture this value, so first page
     * versus later pages is decided by what was requested, not by the field's current value.
     */
    private void dengji_Request(final int page) {
        //params就是参数。
        RequestParams params = new RequestParams();
        //在params里边设置页码为参数。
        params.add("page", page + "");
        //处理服务器返回的结果。
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Personal_dengji_Jsonbean dengji_jsonbean = GsonUtils.jsonToBean(responseString, Personal_dengji_Jsonbean.class);

                Personal_dengji_Jsonbean.MetaEntity metaEntity = dengji_jsonbean.getMeta();
                // Only a meta code of 200 updates total and the rows; any other code leaves the
                // list unchanged and shows no message.
                if (metaEntity.getCode() == 200) {
                    Personal_dengji_Jsonbean.DataEntity dataEntity = dengji_jsonbean.getData();
                    total = dataEntity.getTotal();
                    // Page 1 replaces the contents so reloading the first page does not duplicate
                    // rows; later pages append in arrival order.
                    if (page == 1) {
                        list_rows.clear();
                        list_rows.addAll(dataEntity.getRows());
                    } else {
                        list_rows.addAll(dataEntity.getRows());
                    }

                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                // Setting the field to the requested page minus one lets the next pull retry the
                // same page.
                Personnal_Center_GradesActicity.this.page = page - 1;
                try {
                    // Shows meta.message from the failure body; if the body is not JSON or lacks
                    // that key, a generic message is shown instead.
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Personnal_Center_GradesActicity.this, message);
                } catch (Exception e) {
                    THToast.showText(Personnal_Center_GradesActicity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };

        //post为请求网络代码，其中"user/expRecord"为请求网络地址，
        //params为参数，    handerHandler处理服务器返回结果。
        HttpRequest.post("user/expRecord", params, Personnal_Center_GradesActicity.this, handerHandler, true);
    }

    /**
     * Binds each experience record to a row showing its type, time and value, reusing recycled
     * views through viewHolder.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Personal_dengji_Jsonbean.DataEntity.RowsEntity> list;

        public MyAdapter(Context context, List<Personal_dengji_Jsonbean.DataEntity.RowsEntity> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }


        @Override
        public int getCount() {
            // Reads the shared list live, so the count reflects rows the request handler has
            // added.
            return list.size();
        }


        @Override
        public Object getItem(int position) {
            return list.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since the records carry no id used here.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder = null;
            // A null convertView means there is no recycled row, so one is inflated, its three
            // TextViews are looked up once and stored in the tag; otherwise the stored holder is
            // reused.
            if (convertView == null) {
                holder = new viewHolder();
                convertView = mInflater.inflate(R.layout.lv_personal_dengji_item,
                        null);
                holder.tvDengjiDetail = (TextView) convertView
                        .findViewById(R.id.tv_dengji_detail);

                holder.tvDengjiTime = (TextView) convertView
                        .findViewById(R.id.tv_dengji_time);
                holder.tvFenshu = (TextView) convertView
                        .findViewById(R.id.tv_fenshu);

                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            holder.tvDengjiDetail.setText(list.get(position).getType() );
            holder.tvDengjiTime.setText(list.get(position).getTime() );
            // The value always gets a leading plus, so a value of 5 shows "+5".
            holder.tvFenshu.setText("+" + list.get(position).getValue());

            return convertView;
        }

    }

    /**
     * Caches the three row TextViews so getView skips findViewById for recycled rows.
     */
    public class viewHolder {

        TextView tvDengjiDetail;
        TextView tvDengjiTime;
        TextView tvFenshu;
    }
}
