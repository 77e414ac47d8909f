/*
 * First step of the residence picker: lists every province from the local database. Tapping Hong
 * Kong, Macau or Taiwan, which have no city level here, posts the province name alone to
 * user/updateInfo as "address" and opens the profile info screen. Any other province passes its id
 * and name to the city screen, which continues the selection.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Personal_address_bean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Personal_address_province_Acticity extends BaseActivity{

	private List<String> list_provinceName = new ArrayList<String>();
	/**
	 * Database beans whose ids are used as parentID for the city query on the next screen.
	 */
	private List<Personal_address_bean> list_province = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_address_province);
		setTitle(this, "常住地");
	
		// Must run before initView, because the adapter wraps list_provinceName. It holds the
		// province names, in the same order as list_province.
		initData();
		initView();
	}

	private void initView() {
		ListView lv_citySheng = (ListView) findViewById(R.id.lv_citySheng);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.lv_simple_text_item2, list_provinceName);
		lv_citySheng.setAdapter(adapter);
		lv_citySheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This id becomes the city screen's parentID, and the name becomes its heading and
				// address prefix.
				int parentID = list_province.get(position).getId();
				String province = list_province.get(position).getCity();

				// Matched by exact name, so a province stored under any other spelling goes to the
				// city screen instead.
				if ("香港".equals(province) || "澳门".equals(province)
						|| "台湾".equals(province)) {
					
					// 港澳台没有市级，直接上传
					personalInfo_Updata_Request("address", province);

					// Unlike the city and district screens, no "provinceCity" extra is added here.
					Intent intent = new Intent(
							Personal_address_province_Acticity.this, Personal_Info_Activity.class);
			
					startActivity(intent);

				} else {
					Intent intent = new Intent(
							Personal_address_province_Acticity.this, Personal_address_city_Activity.class);
					intent.putExtra("parentID", parentID);
					intent.putExtra("province", province);
					startActivity(intent);
				}
			}

		});

	}

	
	private void initData() {
		// Appends rather than replaces, relying on onCreate calling initData only once per
		// activity instance.
		list_province.addAll(DiseasequeryUtils.query_Allprovice());
		for (int i = 0; i < list_province.size(); i++) {
			Personal_address_bean personal_address_bean = list_province.get(i);
			list_provinceName.add(personal_address_bean.getCity());
		}
	}
	
	
	/*当没有市级的时候和区级别的时候再有到这个页面，上次的数据
	 * 将数据上传到服务器上，让服务器保存下来
	 * name:address
	 * value：省市区级别*/
	private void personalInfo_Updata_Request(String name, String value) {
		// The request has the same shape as on the city and district screens: a single "address"
		// pair posted to user/updateInfo.
		RequestParams params = new RequestParams();
		params.add(name, value);

		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
			}

			@Override
			public void handlerFailure(String responseString) {
				// Failure shows the server's meta.message, or the fallback text if the body is not
				// the expected JSON; success shows nothing.
				try {
					JSONObject root = new JSONObject(responseString);
					String message = root.getJSONObject("meta").getString(
							"message");
					THToast.showText(Personal_address_province_Acticity.this,
							message);
				} catch (Exception e) {
					THToast.showText(Personal_address_province_Acticity.this,
							"获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/updateInfo", params,
				Personal_address_province_Acticity.this, handerHandler, false);
	}
}
