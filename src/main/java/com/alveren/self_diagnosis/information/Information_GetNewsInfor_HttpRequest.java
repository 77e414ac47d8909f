/*
 * Fetches one news item's collection and praise values from the news/getInfo endpoint and pushes
 * them into an Information_adapter. The caller passes the item id and the adapter to update. The
 * response handler parses the reply into Information_GetNewsInfo_Jsonbean and, when the meta code
 * is 200, copies both values into static fields and then into the adapter. Failures show the
 * server's meta message, or a fixed text when the body cannot be read.
 */
package com.alveren.self_diagnosis.information;

import android.content.Context;

import com.alveren.self_diagnosis.bean.Information_GetNewsInfo_Jsonbean;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class Information_GetNewsInfor_HttpRequest {
    private static final String TAG = "Information_GetNewsInfor_HttpRequest";
    private Context context;
    /**
     * Both fields are static, so they hold the values from the last successful reply across every
     * call of this class.
     */
    private static String collection;
    private static String praise;

    public static void news_GetInforRequest(final Context context, String id,final Information_adapter adapter) {
        RequestParams params = new RequestParams();
        params.add("id" , id);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                Information_GetNewsInfo_Jsonbean information_getNewsInfo_jsonbean = GsonUtils.jsonToBean(responseString, Information_GetNewsInfo_Jsonbean.class);
                Information_GetNewsInfo_Jsonbean.MetaEntity metaEntity = information_getNewsInfo_jsonbean.getMeta();
                // Only code 200 updates the adapter; any other code toasts the server's message
                // and leaves the adapter's values as they were.
                if (metaEntity.getCode() == 200) {
                    Information_GetNewsInfo_Jsonbean.DataEntity dataEntity = information_getNewsInfo_jsonbean.getData();
                    collection = dataEntity.getCollection();
                    praise = dataEntity.getPraise();
                    adapter.setCollection(collection);
                    adapter.setPraise(praise);
                } else {
                    THToast.showText(context, metaEntity.getMessage());
                }
                // Runs on both branches, so the list redraws after every successful HTTP reply.
                adapter.notifyDataSetChanged();
            }
            @Override
            public  void  handlerFailure(String responseString) {
                // The body is expected to hold meta.message; a body that is not JSON or lacks
                // either key ends in the catch with the fixed text.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(context,message);
                } catch (Exception e){
                    THToast.showText(context,"获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        HttpRequest.post("news/getInfo", params, context, handerHandler, true);
    }
}
