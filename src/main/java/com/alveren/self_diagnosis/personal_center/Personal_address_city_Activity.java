/*
 * Second step of the residence picker: lists the cities under the province chosen on the previous
 * screen, reading them from the local database. Tapping a city looks up its districts. If it has
 * any, their names go to the district screen along with the combined province and city string. If
 * it has none, that string is posted to user/updateInfo as "address" and the profile info screen
 * opens. initData fills city_beans and list_City before initView builds the adapter, and the two
 * lists share one order, so an adapter position indexes city_beans directly.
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

public class Personal_address_city_Activity extends BaseActivity {

	private List<String> list_City = new ArrayList<>();
	private List<String> list_district = new ArrayList<>();
	private int parentID;
	private String province;
	private List<Personal_address_bean> city_beans = new ArrayList<>();
	private List<Personal_address_bean> distric_beans = new ArrayList<>();
	private String provinceCity;

	private static final String TAG = "Personal_address_city_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_address_city_);

		// Defaults to 0 when the extra is absent; it is the database id used to query this
		// province's cities.
		parentID = getIntent().getIntExtra("parentID", 0);
		province = getIntent().getStringExtra("province");

		setTitle(this, "常住地");

		// Must run before initView, because the adapter wraps list_City and is built from its
		// current contents.
		initData();
		initView();
	}

	private void initView() {
		TextView tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		tv_sheng.setText(province);

		ListView lv_citySheng = (ListView) findViewById(R.id.lv_city);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				R.layout.lv_simple_text_item2, list_City);
		lv_citySheng.setAdapter(adapter);
		lv_citySheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Works because list_City was built from city_beans in the same order, so a row
				// position equals the bean index.
				String city = city_beans.get(position).getCity();
				int cityID = city_beans.get(position).getId();

				// Cleared before each query so repeated taps do not mix one city's districts into
				// another's.
				distric_beans.clear();
				distric_beans
						.addAll(DiseasequeryUtils.query_district(cityID));
				
				
				// 第一种情况：有市级别有区一级别
				if (distric_beans.size() > 0) {
					list_district.clear();
					for (int i = 0; i < distric_beans.size(); i++) {
						Personal_address_bean personal_address_bean = distric_beans
								.get(i);
						list_district.add(personal_address_bean.getCity());

					}

					Intent intent = new Intent(
							Personal_address_city_Activity.this,
							Personal_address_district_Activity.class);
					// Plain concatenation with no separator: province "广东" and city "广州" give
					// "广东广州".
					intent.putExtra("provinceCity", province + city);
							intent.putStringArrayListExtra("list_district",
									   (ArrayList<String>) list_district);
					startActivity(intent);

				} else {// 第二种情况：有市级没有区一级，
						// The request is not awaited; the info screen opens at once, and only a
						// failure produces a toast.
						personalInfo_Updata_Request("address", province + city);

					Intent intent = new Intent(
							Personal_address_city_Activity.this,
							Personal_Info_Activity.class);
					intent.putExtra("provinceCity", province + city);
					startActivity(intent);
				}

			}

		});

	}

	private void initData() {

		city_beans.addAll(DiseasequeryUtils.query_city(parentID));

		for (int i = 0; i < city_beans.size(); i++) {
			Personal_address_bean personal_address_bean = city_beans.get(i);
			list_City.add(personal_address_bean.getCity());

		}
	}

	// 当点省市级别的时候上传的数据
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
					// Shows the server's meta.message, or the fallback text if the body cannot be
					// parsed.
					JSONObject root = new JSONObject(responseString);
					String message = root.getJSONObject("meta").getString(
							"message");
					THToast.showText(Personal_address_city_Activity.this,
							message);
				} catch (Exception e) {
					THToast.showText(Personal_address_city_Activity.this,
							"获取不到数据");
					e.printStackTrace();
				}
			}
		};
		HttpRequest.post("user/updateInfo", params,
				Personal_address_city_Activity.this, handerHandler, false);
	}
}
