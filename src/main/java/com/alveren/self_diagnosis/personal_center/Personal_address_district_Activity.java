/*
 * Last step of the residence picker: shows the district names passed in by the city screen under
 * the province-and-city heading. Tapping a district posts the full province, city and district
 * string to user/updateInfo as "address", then opens the profile info screen with the same string.
 * The list arrives entirely through the intent; this screen does no database query.
 */
package com.alveren.self_diagnosis.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Personal_address_district_Activity extends BaseActivity{
	private List<String> list_Distrct = new ArrayList<String>();
	private String provinceCity;
	private int parentID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the city screen's layout, which is why it looks up the same tv_sheng and lv_city
		// ids.
		setContentView(R.layout.activity_personal_address_city_);
		parentID = getIntent().getIntExtra("parentID", 0);
		provinceCity = getIntent().getStringExtra("provinceCity");

		setTitle(this, "常住地");
	
		// Replaces the initial empty list with the one from the intent, so the city screen must
		// supply "list_district".
		list_Distrct = getIntent().getStringArrayListExtra("list_district");
		initView();
	}

	private void initView() {
		TextView tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		tv_sheng.setText(provinceCity);

		ListView lv_citySheng = (ListView) findViewById(R.id.lv_city);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.lv_simple_text_item2, list_Distrct);
		lv_citySheng.setAdapter(adapter);

		lv_citySheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter shows list_Distrct unchanged, so the row position indexes it
				// directly.
				String district = list_Distrct.get(position);

				Intent intent = new Intent(
						Personal_address_district_Activity.this,
						Personal_Info_Activity.class);

				// Example: "广东广州" plus "天河区" sends "广东广州天河区". The request is not awaited before
				// the next screen starts.
				personalInfo_Updata_Request("address", provinceCity + district);

				intent.putExtra("provinceCity", provinceCity + district);

				startActivity(intent);
			}
		});

	}

	// 提交能获取到的最小区域的数据
	private void personalInfo_Updata_Request(String name, String value) {
		RequestParams params = new RequestParams();
		params.add(name, value);

		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
			}

			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject root = new JSONObject(responseString);
					String message = root.getJSONObject("meta").getString(
							"message");
					THToast.showText(Personal_address_district_Activity.this,
							message);
				} catch (Exception e) {
					THToast.showText(Personal_address_district_Activity.this,
							"获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/updateInfo", params,
				Personal_address_district_Activity.this, handerHandler, false);
	}
}
