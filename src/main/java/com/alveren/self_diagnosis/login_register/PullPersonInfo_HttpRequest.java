/*
 * Syncs family-member records with the server at login. initJsonPersonInfoData turns every person
 * from DBAccess.queryAllPerson into a Gson JSON array. pull_InfoRequset posts that string as
 * "family" to "user/synchro". On a 200 reply with rows, it replaces the local records with the
 * returned ones. Login_Activity calls the two methods in that order.
 */
package com.alveren.self_diagnosis.login_register;

import android.content.Context;

import com.alveren.self_diagnosis.bean.Symptom_CloudPersonJson_bean;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收集用户信息，并把用户信息上传到服务器
 */

public class PullPersonInfo_HttpRequest {

    /**
     * 把数据库中的人员信息转为JSON
     */
    public static String initJsonPersonInfoData(Context context) {
        DBAccess db = new DBAccess(context);
        List<Symptom_Person_InfoBean> list_person = db.queryAllPerson();//数据库的人员信息
        Gson gson = new Gson();
        // An empty table serializes to "[]", so the request is still sent with an empty family.
        String allPerson = gson.toJson(list_person);
        return allPerson;
    }

    /**
     * 登陆拉取云端档案
     */
    public static void pull_InfoRequset(final Context context, String allPerson) {
        // A fresh list and DBAccess for each call. The anonymous handler captures both, and they
        // are used only when the response arrives.
        final List<Symptom_CloudPersonJson_bean.DataEntity.RowsEntity> list_rows =
                new ArrayList<Symptom_CloudPersonJson_bean.DataEntity.RowsEntity>();
        final DBAccess db = new DBAccess(context);
        RequestParams params = new RequestParams();
        params.add("family", allPerson);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {

            @Override
            public void handlerSuccess(String responseString) {
                Symptom_CloudPersonJson_bean personJson =
                        GsonUtils.jsonToBean(responseString, Symptom_CloudPersonJson_bean.class);
                Symptom_CloudPersonJson_bean.DataEntity dataEntity = personJson.getData();
                // Local records are replaced only on meta code 200 with non-null rows; any other
                // reply leaves them untouched. An empty rows list still clears every record and
                // inserts none.
                if (200 == personJson.getMeta().getCode()) {
                    if (dataEntity.getRows() != null) {
                        list_rows.clear();
                        list_rows.addAll(dataEntity.getRows());
                        db.deleteAllperson();//清空所有的云端档案
                        for (int i = 0; i < list_rows.size(); i++) {
                            String name = list_rows.get(i).getName();
                            String age = list_rows.get(i).getAge();
                            String sex = list_rows.get(i).getGender();
                            String id = list_rows.get(i).getId();
                            String user_id = list_rows.get(i).getUser_id();

                            // "0" becomes 女, and any other value, including null, becomes 男. This
                            // matches Login_Activity, which sends "0" for gender "f".
                            if ("0".equals(sex)) {
                                sex = "女";
                            } else {
                                sex = "男";
                            }
                            db.insertCloudPerson(name, age, sex, user_id, id);
                        }
                    }
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                // A failure body is parsed for meta.message. Any parse error shows a generic toast
                // instead.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(context, message);
                } catch (Exception e) {
                    THToast.showText(context, "获取不到数据");
                }
            }
        };
        HttpRequest.post("user/synchro", params, context, handerHandler, false);

    }
}
