/*
 * Shows the user's saved medications as a paged list of 15 rows, fetched by posting type 1 and a
 * page number to user/collectionFind. list_rows is one list shared by the fragment and its
 * adapter, so each request handler and click listener edits it in place and then notifies the
 * adapter. Pulling from the bottom works out the next page from how many rows are held. A tap
 * opens the detail screen, a long press confirms and deletes a row, and each row's button opens a
 * dialog that renames the row on the server and then locally.
 */
package com.alveren.self_diagnosis.personal_center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_collect_JsonBean;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.medication_assistant.Medication_Webdetails_Activity;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.alveren.self_diagnosis.widget.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 个人中心-我的收藏-药品收藏
 */

public class Personal_MyCollect_Medicaition_Fragment extends Fragment {

    private Personal_Collect_adapter myAdapter;
    /**
     * The remark dialog last opened; setRemaksDialog replaces it on every open, and the rename
     * success handler dismisses whichever one it holds then.
     */
    private Dialog dialog2;
    private PullToRefreshListView lv_collect;
    /**
     * Last page asked for by a pull; the value is recomputed from list_rows on each pull rather
     * than incremented.
     */
    private int page;
    /**
     * The same instance is handed to the adapter, so edits here show up after a notify call
     * without copying.
     */
    private List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    /**
     * Row count from the last response that carried rows; when list_rows.size() equals it, a pull
     * only shows a toast.
     */
    private int total = 0;
    /**
     * Empty-list hint, made visible when a load or a successful delete leaves list_rows empty.
     */
    private TextView tv_tishi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persoal_my_collect_medicaition, container, false);
        // The request starts before initView runs; its handler uses myAdapter and tv_tishi, which
        // initView has assigned by the time this method returns.
        page = 1;

        // 初始化数据
        initData();

        // 初始化控件
        initView(view);

        return view;
    }

    // 初始化View
    private void initView(View view) {

        lv_collect = (PullToRefreshListView) view.findViewById(R.id.lv_collect);
        myAdapter = new Personal_Collect_adapter(getActivity(), list_rows);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        tv_tishi.setVisibility(View.INVISIBLE);
        lv_collect.setAdapter(myAdapter);

        // 单击条目事件
        lv_collect.setOnItemClickListener(new MyOnItemClickListener());

        // 长按删除选项
        lv_collect.getRefreshableView().setOnItemLongClickListener(new myOnItemLongClickListener());

        // lv_collect 上拉加载
        lv_collect.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Set a listener to be invoked when the list should be refreshed.
        lv_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The pull header's "last updated" label shows the current date and time,
                // abbreviated.
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With 30 rows held and a total of 45, the request is for page 30/15+1 = 3. After
                // a delete leaves 29, it is page 2, whose response replaces rows 15 onward. When
                // the counts are equal, including 0 of 0 before any rows arrive, nothing is
                // requested.
                if (list_rows.size() == total) {
                    Toast.makeText(getActivity(), "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                } else {
                    // Worked out from the rows loaded, so a failed page is asked for again, and
                    // after a delete the page the next row has shifted back into.
                    page = list_rows.size() / 15 + 1;
                    collectMedication_Request(page);
                }

                // Ends the pull indicator half a second later, whatever the request does; the
                // request handlers never call onRefreshComplete.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        lv_collect.onRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    // 初始化数据
    private void initData() {
        // Always asks for page 1, independent of the page field.
        collectMedication_Request(1);
    }

    // 联网请求数据
    private void collectMedication_Request(final int page){
        // type 1 selects medication entries, and rows 15 matches the divisor used when computing
        // the next page.
        RequestParams params = new RequestParams();
        params.add("type" ,"1");
        params.add("page" ,page + "");
        params.add("rows","15");

        HttpResponseHandler handerHandler = new HttpResponseHandler(){
            @Override
            public void handlerSuccess(String response) {
                Personal_collect_JsonBean collect_JsonBean = GsonUtils.jsonToBean(response,Personal_collect_JsonBean.class);
                Personal_collect_JsonBean.DataEntity dataEntity = collect_JsonBean.getData();
                // Total and the list change only when the response carries rows. A page replaces
                // the rows from its first one on: page 1 the whole list, a later page the rows a
                // delete has shifted back into it.
                if(dataEntity.getRows() != null){
                    total = dataEntity.getTotal();
                    // Page 1 clears from index 0, so a reload replaces everything. Page 2 with 29
                    // rows held clears indices 15 to 28 before appending. With only 10 held, min
                    // caps the start at 10, nothing is cleared, and the new rows are appended.
                    list_rows.subList(Math.min((page - 1) * 15, list_rows.size()), list_rows.size()).clear();
                    list_rows.addAll(dataEntity.getRows());
                }
                // Runs even when the response had no rows, so the hint reflects whatever list is
                // already held.
                if(list_rows.size() < 1){
                    tv_tishi.setVisibility(View.VISIBLE);
                }else{
                    tv_tishi.setVisibility(View.INVISIBLE);
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void handlerFailure(String response) {
                // Shows the server's meta.message; if the body is not JSON or lacks that field, a
                // generic toast is shown instead.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(getActivity(), message);
                } catch (Exception e) {
                    THToast.showText(getActivity(),"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/collectionFind", params,getActivity(), handerHandler,true);
    }

    // 删除收藏药品联网请求
    private void deleteCollectMedication_Request(String id) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String response) {

                // The row has already left list_rows when the request was sent, so success only
                // has to show the hint if nothing is left. A failure shows a toast but does not
                // put the row back.
                if(list_rows.size() == 0){
                    tv_tishi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handlerFailure(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(getActivity(), message);
                } catch (Exception e) {
                    THToast.showText(getActivity(),"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/collectionDelete", params, getActivity(), handerHandler, true);
    }

    // 重命名收藏药品联网请求
    private void renameMedication_Request(String id , final String name, final int position) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("name", name);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String response) {
                // position is the adapter index the dialog was opened for. The local name changes
                // only after the server accepts it.
                list_rows.get(position).setName(name);
                myAdapter.notifyDataSetChanged();
                // Guarded because the user may already have cancelled the dialog while the request
                // was running.
                if (dialog2.isShowing()) {
                    dialog2.dismiss();
                }
            }

            @Override
            public void handlerFailure(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(getActivity(), message);
                } catch (Exception e) {
                    THToast.showText(getActivity(),"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("user/collectionRename", params, getActivity(), handerHandler, true);

    }

    // 设置备注的对话框
    private void setRemaksDialog(final int position){
        // A fresh dialog is built on each open, so listeners below capture this call's position
        // and editText.
        dialog2 = new Dialog(getActivity(),R.style.MyDialogTheme);
        dialog2.setContentView(R.layout.personal_dialog_addtext);

        final EditText editText = (EditText) dialog2.findViewById(R.id.et_content);
        TextView tv_title = (TextView) dialog2.findViewById(R.id.tv_title);
        final ImageView iv_Delete = (ImageView) dialog2.findViewById(R.id.ivDeleteText);

        tv_title.setText("编辑备注");
        // Prefills the current name, and shows the clear icon right away when that name is not
        // empty.
        editText.setText(list_rows.get(position).getName());
        editText.requestFocus();
        if(editText.getText().length() > 0){
            iv_Delete.setVisibility(View.VISIBLE);
        }
        // 删除小x
        iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        // 监听文本变化
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the clear icon in step with the text, hiding it whenever the field becomes
                // empty, including after the icon is tapped.
                if (s.length() == 0) {
                    iv_Delete.setVisibility(View.GONE);
                } else {
                    iv_Delete.setVisibility(View.VISIBLE);
                }
            }
        });

        // 弹出软键盘
        Timer timer = new Timer();
        // Asks for the soft keyboard 150 ms later, after dialog2.show() at the end of this method
        // has run. The task runs on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 150);


        // 确定按钮的监听
        dialog2.findViewById(R.id.bt_xgxx_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty.
                if ("".equals(content)) {
                    THToast.showText(getActivity(), "输入不能为空");
                } else {
                    // Only names shorter than 10 characters are sent: 9 passes and 10 is refused.
                    // The dialog stays open until the server accepts the name.
                    if(content.length() < 10){
                        renameMedication_Request(list_rows.get(position).getId(),content,position);
                    }else{
                        THToast.showText(getActivity(), "备注名字不能超过10个");
                    }

                }
            }
        });
        // 取消按钮的监听
        dialog2.findViewById(R.id.bt_xgxx_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        dialog2.show();

    }

    // listView的item点击事件
    private class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position counts one ahead of list_rows here, so position 1 maps to row 0.
            int i = position-1;
            Intent intent = new Intent(getActivity(), Medication_Webdetails_Activity.class);
            // The detail screen gets the row's collect_id, not its own id, which is the key the
            // delete and rename requests use.
            intent.putExtra("medication_id", list_rows.get(i).getCollect_id());
            intent.putExtra("disease",list_rows.get(i).getDisease());
            intent.putExtra("from", "药品收藏");
            startActivity(intent);
        }
    }

    //  LongItem 长按删除
    private class myOnItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            // Nothing is deleted until the confirm button is pressed; cancel just closes the
            // dialog.
            new AlertDialog(getActivity()).builder().setTitle("确定删除？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is read before the removal, because remove shifts every later
                            // row down one index. The row leaves the list at once, without waiting
                            // for the server.
                            deleteCollectMedication_Request(list_rows.get(position - 1).getId());
                            list_rows.remove(position - 1);
                            myAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            // Runs as soon as the dialog opens, before the user has chosen either button.
            myAdapter.notifyDataSetInvalidated();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    }

    // 自定义适配器 Personal_Collect_adapter
    private class Personal_Collect_adapter extends BaseAdapter{

        private viewHolder holder;
        private Context c;
        private LayoutInflater inflater;
        private List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_Collect;
        public int selectItem = -1;

        /**
         * Keeps a reference to the caller's list rather than a copy, so getCount and getView
         * always read the fragment's current rows.
         */
        public Personal_Collect_adapter(Context c,List<Personal_collect_JsonBean.DataEntity.RowsEntity> list_rows){
            this.c = c;
            this.list_Collect = list_rows;
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return list_Collect.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The holder built here is used only for a new view. A recycled view swaps in the
            // holder stored in its tag.
            holder = new viewHolder();
            if(convertView == null){
                convertView = inflater.inflate(R.layout.lv_personal_collect_medication_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.remarks = (ImageButton) convertView.findViewById(R.id.ib_delete);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(holder);
            }else{
                holder = (viewHolder) convertView.getTag();
            }

            holder.tv_name.setText(list_Collect.get(position).getName());
            // The listener is rebound on every call, because a recycled view may now show a
            // different position. The position is an adapter index and needs no offset.
            holder.remarks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置备注
                    setRemaksDialog(position);
                }
            });
            // Time is shown as the server sent it, without reformatting.
            holder.tv_time.setText(list_Collect.get(position).getTime());
            return convertView;
        }

        public  void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
        public int getSelectItem() {
            return selectItem;
        }

        /**
         * Caches the row's three child views so a recycled row skips the findViewById calls.
         */
        public class viewHolder {
            TextView tv_name;
            TextView tv_time;
            ImageButton remarks;
        }
    }
}
