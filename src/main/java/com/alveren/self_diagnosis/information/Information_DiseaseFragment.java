/*
 * Shows a paged news list for one type and lets the user switch types from a pop-up. news_Request
 * posts NEWS_FIND for 10 rows per page. A first page resets the lists, putting up to three rows
 * into list_top and the rest into list_rows, while later pages append to list_rows. A pull from
 * either end asks for the next page until the loaded count reaches the server's total. The more
 * button builds a tag pop-up from type data cached under infor_more, and picking a tag reloads
 * page 1 for that type.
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
import com.alveren.self_diagnosis.http.HttpConstans;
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

public class Information_DiseaseFragment extends Fragment implements View.OnClickListener{
    private ImageButton ib_more;
    private  RelativeLayout rl_life;
    private PopupWindow popupWindow;
    private PullToRefreshListView lv_infor;
    private TextView tv_location;
    /**
     * Both lists are shared by reference with every adapter created here, so they are cleared and
     * refilled, never replaced.
     */
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_rows=new ArrayList<>();
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_top=new ArrayList<>();
    private Information_Content_Jsonbean.DataEntity dataEntity;
    /**
     * Row count the server reports for the current type. It is compared with the loaded count to
     * decide when paging stops.
     */
    private int total=0;
    private static final String TAG  = "Information_DiseaseFragment";
    private Information_adapter adapter;
    private List<Information_Type_JsonBean.DataEntity.DiseasesEntity> diseasesEntities=new ArrayList<>();
    /**
     * The last page that loaded with code 200, except that picking a type sets it to 1 before that
     * type's request returns.
     */
    private int page;
    /**
     * Current type id, sent as the type parameter. It starts at 1 and changes when a tag is
     * picked.
     */
    private String infor_id="1";
    /**
     * Id of the last opened item. It is empty until an item is opened, and onResume refreshes
     * nothing while it is empty.
     */
    private String news_id="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_information_disease,container,false);
        init(view);
        page=1;
        news_Request("",infor_id,page);
        return view;
    }

    private void init(View view) {

        lv_infor= (PullToRefreshListView) view.findViewById(R.id.lv_infor);
        rl_life= (RelativeLayout) view.findViewById(R.id.rl_life);
        ib_more= (ImageButton) view.findViewById(R.id.ib_more);
        tv_location= (TextView) view.findViewById(R.id.tv_location);
        ib_more.setOnClickListener(this);
        // Both stay hidden until a first page loads successfully, which makes them visible.
        lv_infor.setVisibility(View.INVISIBLE);
        ib_more.setVisibility(View.INVISIBLE);
        // The more button hides on release. It shows again when the popup is closed or when a
        // type's first page loads.
        ib_more.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    ib_more.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        // BOTH makes a pull from either end fire the same listener, so both directions load the
        // next page rather than reloading.
        lv_infor.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new Information_adapter(getActivity(),list_rows,list_top);
        lv_infor.setAdapter(adapter);
        // 上拉/下拉时加载下一页
        lv_infor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label=DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Paging stops once every row is loaded, counting the top rows too. For example,
                // with a total of 23: page 1 gives 3 top rows plus 7 rows, page 2 brings list_rows
                // to 17, page 3 brings it to 20, and 3 + 20 = 23 ends paging.
                if(list_rows.size()+list_top.size()==total){
                    Toast.makeText(getActivity(),"\u6570\u636e\u5df2\u7ecf\u5168\u90e8\u52a0\u8f7d\u5b8c\u6bd5",Toast.LENGTH_SHORT).show();
                }else{
                    // page advances only when the next page has arrived, so a failed request is
                    // asked for again on the next pull.
                    news_Request("",infor_id,page+1);
                }
                // Ends the refresh animation after 500 ms even when no reply comes, for example
                // when post returns early while offline. A successful load also ends it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_infor.onRefreshComplete();
                    }
                },500L);
            }
        });
        lv_infor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),information_webActivity.class);
                // Position minus 2 indexes list_rows, so position 2 opens list_rows[0], while the
                // adapter's selection uses position minus 1.
                news_id=""+list_rows.get(position-2).getId();
                adapter.setSelectItem(position-1);
                intent.putExtra("infor_id",""+list_rows.get(position-2).getId());
                intent.putExtra("infor_name",""+list_rows.get(position-2).getTitle());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from the detail screen, refreshes the last opened item's info into the current
        // adapter.
        if(!news_id.equals("")){
            Information_GetNewsInfor_HttpRequest.news_GetInforRequest(getActivity(),news_id,adapter);
        }

    }

    /**
     * Builds the page request and a handler bound to the requested page. Both callers here pass an
     * empty title.
     */
    private void news_Request(String title,String id,int page){
        RequestParams params=new RequestParams();
        params.add("title",title);
        params.add("type",id);
        params.add("page",page+"");
        params.add("rows","10");
        HttpResponseHandler handerHandler=new HttpResponseHandler() {

            @Override
            public void handlerSuccess(String msg) {
                final Information_Content_Jsonbean information_content_jsonbean=GsonUtils.jsonToBean(msg,Information_Content_Jsonbean.class);
                Information_Content_Jsonbean.MetaEntity metaEntity=information_content_jsonbean.getMeta();
                if(metaEntity.getCode()==200){
                    // The captured page argument, not the field, is what gets stored here and
                    // tested below.
                    Information_DiseaseFragment.this.page=page;
                    dataEntity=information_content_jsonbean.getData();
                    total=dataEntity.getTotal();
                    if(page==1){
                        list_top.clear();
                        list_rows.clear();
                        // 前三条作为置顶
                        int topCount=Math.min(3,dataEntity.getRows().size());
                        // addAll copies the subList elements into the fields' lists. With fewer
                        // than three rows, say two, both go to list_top and list_rows stays empty.
                        list_top.addAll(dataEntity.getRows().subList(0,topCount));
                        list_rows.addAll(dataEntity.getRows().subList(topCount,dataEntity.getRows().size()));
                        // A new adapter is bound on every first page, so adapter always points at
                        // the one the list shows, as the item click and onResume require.
                        adapter = new Information_adapter(getActivity(),list_rows,list_top);
                        lv_infor.setAdapter(adapter);
                        lv_infor.setVisibility(View.VISIBLE);
                        ib_more.setVisibility(View.VISIBLE);

                    }else{
                        list_rows.addAll(dataEntity.getRows());
                    }
                    lv_infor.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    // Any successful load closes an open tag pop-up, and this is how picking a tag
                    // closes it.
                    if(popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow=null;
                        ib_more.setVisibility(View.VISIBLE);
                    }
                }else{
                    THToast.showText(getActivity(),metaEntity.getMessage());
                }

            }

            @Override
            public void handlerFailure(String responseString) {
                // The failure body is raw, not decrypted, so only a plain JSON meta.message is
                // shown. Anything else, including null, falls through to the generic toast.
                try {
                    String message=new JSONObject(responseString).getJSONObject("meta").getString("message");
                    THToast.showText(getActivity(),message);
                } catch (Exception e) {
                    THToast.showText(getActivity(),"\u83b7\u53d6\u4e0d\u5230\u6570\u636e");
                    e.printStackTrace();
                }
            }
        };
        // The progress dialog is on, so when the device is offline post returns without calling
        // either callback.
        HttpRequest.post(HttpConstans.NEWS_FIND,params,getActivity(),handerHandler,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_more:
                // Type data comes only from the cached infor_more JSON. If it is missing or its
                // code is not 200, the previous diseasesEntities are kept, and since that list
                // starts empty, the pop-up can show no tags.
                String responseString=(String)GlobalData.getInstance().getGlobalData("infor_more","");
                if(responseString!=null&&!"".equals(responseString)){
                    Information_Type_JsonBean information_type_jsonBean=GsonUtils.jsonToBean(responseString,Information_Type_JsonBean.class);
                    Information_Type_JsonBean.DataEntity dataEntity=information_type_jsonBean.getData();
                    Information_Type_JsonBean.MetaEntity metaEntity=information_type_jsonBean.getMeta();
                    if(metaEntity.getCode()==200){
                        diseasesEntities=dataEntity.getDiseases();
                    }
                }
                View pop_view=getActivity().getLayoutInflater().inflate(R.layout.information_popmore_item,null,false);
                // The pop-up is focusable, so it receives the back key that setPopwindosDismiss
                // handles.
                popupWindow=new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                popupWindow.showAsDropDown(tv_location,0,0,Gravity.LEFT|Gravity.TOP);
                setPopwindosDismiss(pop_view);
                FlowLayout mFlowLayout= (FlowLayout) pop_view.findViewById(R.id.id_flowlayout);
                LayoutInflater mInflater=LayoutInflater.from(getActivity());
                for(int i=0;i<diseasesEntities.size();i++){
                    final String more_name=diseasesEntities.get(i).getName();
                    final String more_id=diseasesEntities.get(i).getId();
                    TextView tv= (TextView) mInflater.inflate(R.layout.tv,mFlowLayout,false);
                    tv.setText(more_name);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the type and page 1 before the request. On success, the lists
                            // reset and the pop-up closes.
                            infor_id=more_id;
                            page=1;
                            news_Request("",infor_id,page);
                        }
                    });

                    mFlowLayout.addView(tv);
                }
                // A touch that reaches the pop-up's root view rather than a tag closes the pop-up
                // and shows the more button. Returning false lets the touch carry on.
                pop_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(popupWindow!=null&&popupWindow.isShowing()){
                            popupWindow.dismiss();
                            popupWindow=null;
                            ib_more.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });

                break;
        }
    }

    /**
     * Must be called after popupWindow is created, since it configures that instance.
     */
    private void setPopwindosDismiss(View popwindows_view){
        // Outside touches do not dismiss the popup. Focus is needed so the back key closes it;
        // however it closes, the more button shows again.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ib_more.setVisibility(View.VISIBLE);
            }
        });
        popupWindow.setFocusable(true);
        popwindows_view.setFocusable(true);
        popwindows_view.setFocusableInTouchMode(true);
        popwindows_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow!=null) { // 返回键关闭弹窗
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }


}
