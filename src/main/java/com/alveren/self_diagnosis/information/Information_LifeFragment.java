/*
 * Shows a pull-to-refresh list of news of a selectable type, starting with type "2", and offers a
 * popup to switch the type. Rows come from news/find, 15 per page, into list_top and list_rows,
 * which both back Information_adapter. The more button stays hidden until page 1 arrives. Pressing
 * it builds a popup of types parsed from JSON cached in GlobalData, and choosing one reloads page
 * 1 of that type, whose success closes the popup. Tapping a row opens information_webActivity, and
 * onResume then refreshes that item's collection and praise.
 */
package com.alveren.self_diagnosis.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Information_Content_Jsonbean;
import com.alveren.self_diagnosis.bean.Information_Type_JsonBean;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.ui.FlowLayout;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Information_LifeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "Information_LifeFragment";
    private RelativeLayout rl_life;
    private ImageButton ib_more;
    private TextView tv_location;
    private PullToRefreshListView lv_infor;
    private Information_adapter adapter;
    /**
     * Starts empty and is replaced only when the cached type JSON parses with code 200 on a
     * more-button press.
     */
    private List<Information_Type_JsonBean.DataEntity.LivesEntity> livesEntityList = new ArrayList<>();
    private Information_Content_Jsonbean.DataEntity dataEntity;
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_top = new ArrayList<>();
    /**
     * Number of the last page loaded successfully; reset to 1 whenever the type changes.
     */
    private int page;
    /**
     * Server row count for the current type; a new type's page 1 replaces it, so the end-of-data
     * check below follows the selected type.
     */
    private int total = 0;
    /**
     * Sent as the "type" parameter; a type chosen in the popup overwrites it.
     */
    private String infor_id = "2";
    /**
     * Holds the open popup; it is set back to null when the touch or success handlers dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Empty until a row is tapped; onResume only asks for item info once it is set.
     */
    private String news_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_life, container, false);
        init(view);
        page = 1;
        news_Request("",infor_id,page);
        return view;
    }

    private void init(View view) {
        lv_infor = (PullToRefreshListView) view.findViewById(R.id.lv_infor);
        rl_life = (RelativeLayout) view.findViewById(R.id.rl_life);
        ib_more = (ImageButton) view.findViewById(R.id.ib_more);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        ib_more.setOnClickListener(this);
        // Kept hidden until page 1 loads successfully, which makes it visible.
        ib_more.setVisibility(View.INVISIBLE);
        ib_more.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the button as the press ends; returning false lets the normal click
                // handling continue and open the popup.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    ib_more.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        // BOTH routes pull-down and pull-up to the one listener below, so either gesture asks for
        // the next page.
        lv_infor.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new Information_adapter(getActivity(),list_rows,list_top);
        lv_infor.setAdapter(adapter);
        lv_infor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: total 20, page 1 loads 3 top rows and 12 others, 15 in all, so a pull
                // requests page 2; once its 5 rows arrive the sum is 20 and further pulls only
                // show the toast.
                if (list_rows.size() + list_top.size() == total) {
                    Toast.makeText(getActivity(), "数据已经全部加载完毕", Toast.LENGTH_SHORT).show();
                } else {
                    // page advances only when the next page has arrived.
                    news_Request("",infor_id,page + 1);
                }

                // The indicator is closed after 500 ms even if the request is still pending.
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
                // list_rows is read at position - 2 while the adapter's selection uses position -
                // 1. Both offsets depend on what the list shows ahead of list_rows.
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
        // Refreshes collection and praise of the last tapped row when the fragment comes back into
        // view.
        if (!news_id.equals("")){
            Information_GetNewsInfor_HttpRequest.news_GetInforRequest(getActivity(),news_id,adapter);
        }
    }

    /**
     * The page parameter is final so the success handler can store it into the field of the same
     * name.
     */
    private void news_Request(String title ,String id ,final int page){
        RequestParams params = new RequestParams();
        params.add("title" , title);
        params.add("type", id);
        params.add("page", page + "");
        // Page size of 15. Example: page 1 of a type with 40 rows fills 3 top rows and 12 others.
        params.add("rows","15");
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Information_Content_Jsonbean information_content_jsonbean = GsonUtils.jsonToBean(responseString, Information_Content_Jsonbean.class);
                Information_Content_Jsonbean.MetaEntity metaEntity = information_content_jsonbean.getMeta();
                if (metaEntity.getCode() == 200) {
                    // The field only moves forward on success, so a failed request leaves the next
                    // pull asking for the same page.
                    Information_LifeFragment.this.page = page;
                    dataEntity = information_content_jsonbean.getData();
                    total = dataEntity.getTotal();
                    // Page 1 replaces both lists and the adapter, so switching type discards the
                    // previous type's rows.
                    if (page == 1) {
                        list_top.clear();
                        list_rows.clear();
                        // Caps the top rows at three and avoids a subList range error on short
                        // replies. Example: 1 row goes to list_top and list_rows stays empty.
                        int topCount = Math.min(3, dataEntity.getRows().size());
                        list_top.addAll(dataEntity.getRows().subList(0,topCount));
                        list_rows.addAll(dataEntity.getRows().subList(topCount,dataEntity.getRows().size()));
                        adapter = new Information_adapter(getActivity(),list_rows,list_top);
                        lv_infor.setAdapter(adapter);
                        // First point where the more button appears, so the popup can only be
                        // opened after some data has loaded.
                        ib_more.setVisibility(View.VISIBLE);
                    } else {
                        // Later pages extend list_rows only; list_top keeps the first three rows
                        // from page 1.
                        list_rows.addAll(dataEntity.getRows());
                    }
                    lv_infor.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    // A successful load closes a popup left open by a type choice. A failed load
                    // leaves it open.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                        // Dismissing also fires the dismiss listener, which shows the button too.
                        ib_more.setVisibility(View.VISIBLE);
                    }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_more:
                // Reads the cached type-list JSON stored under "infor_more", defaulting to an
                // empty string when nothing is cached.
                String responseString = (String)GlobalData.getInstance().getGlobalData("infor_more","");
                if (responseString != null && !"".equals(responseString)) {
                    Information_Type_JsonBean information_type_jsonBean = GsonUtils.jsonToBean(responseString, Information_Type_JsonBean.class);
                    Information_Type_JsonBean.DataEntity dataEntity = information_type_jsonBean.getData();
                    Information_Type_JsonBean.MetaEntity metaEntity = information_type_jsonBean.getMeta();
                    // A code other than 200 keeps the previous list, which is empty before any
                    // successful parse.
                    if (metaEntity.getCode() == 200) {
                        livesEntityList = dataEntity.getLives();
                    }
                }
                // Each press inflates a new popup view, so the flow layout starts empty and is
                // filled only from the current list.
                View pop_view = getActivity().getLayoutInflater().inflate(R.layout.information_popmore_item, null, false);
                // The last argument makes the popup focusable, which lets its content receive the
                // back key.
                popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAsDropDown(tv_location, 0, 0, Gravity.TOP | Gravity.LEFT);
                // Must run after popupWindow is assigned, because the helper sets listeners on
                // that field.
                setPopwindosDismiss(pop_view);

                FlowLayout mFlowLayout = (FlowLayout) pop_view.findViewById(R.id.id_flowlayout);
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                // Until a click has found the types, livesEntityList is empty and so is the popup.
                for (int i = 0; i < livesEntityList.size(); i++) {
                    final String more_name = livesEntityList.get(i).getName();
                    final String more_id = livesEntityList.get(i).getId();
                    final TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                    tv.setText(more_name);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            THLog.e(TAG, more_name + "----------");
                            // Choosing a type restarts at page 1 of it. The popup stays open until
                            // that request succeeds.
                            infor_id = more_id;
                            page = 1;
                            news_Request("",infor_id,page);
                        }
                    });
                    mFlowLayout.addView(tv);

                }
                // A touch that reaches the popup's own view closes it, clears the field and shows
                // the more button. Returning false does not consume the event.
                pop_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            ib_more.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Makes the popup focusable and gives its content key focus, so the back key closes it. However
     * it closes, the more button shows again.
     */
    private void setPopwindosDismiss(View popwindows_view) {
        //控制弹出框的显示和消失
        popupWindow.setOutsideTouchable(false);
        // The button is hidden as a press ends, so this is what makes it visible again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ib_more.setVisibility(View.VISIBLE);
            }
        });
        popupWindow.setFocusable(true);
        //按返回键时关闭弹出框
        popwindows_view.setFocusable(true);
        popwindows_view.setFocusableInTouchMode(true);
        popwindows_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key closes the popup here; returning false lets the key event
                // continue.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The field can already be null after the touch or success handlers have
                    // closed the popup.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
    }
}
