/*
 * Feedback form. A TextWatcher copies the typed text into content and shows its length out of 800,
 * and the button posts the Android release version and that text to "feedback/save". Success is
 * recognised only when meta.code read as a string equals "201": it shows a thanks toast and closes
 * the screen. Other codes leave the form open without a message.
 */
package com.alveren.self_diagnosis.personal_center;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import org.json.JSONObject;

public class personal_Suggest_activity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="personal_Suggest_activity";
	private String version;
	/**
	 * Null until the first text change; onClick treats null and "" alike as an empty suggestion.
	 */
	private String content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_suggest);
		AutoLayout.getInstance().auto(this);
		setTitle(this, "意见反馈");
		// The release string of the running OS; it is sent unchanged as the "version" parameter.
		version  = Build.VERSION.RELEASE ;   //获取安卓系统版本
		initView();
	}



	private void initView() {
		Button bt_suggest=(Button) findViewById(R.id.bt_suggest);
		final EditText et_suggest=(EditText) findViewById(R.id.et_suggest);
		final TextView tv_countText=(TextView) findViewById(R.id.tv_countText);
		bt_suggest.setOnClickListener(this);
		
		  et_suggest.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				    content = s.toString();
					// Display only, for example 12 typed characters show "12/800"; nothing here
					// stops input past 800.
					tv_countText.setText(s.length()+"/800");
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_suggest:
		    // Whitespace-only text is not empty here and is sent.
		    if(content ==null || "".equals(content)){
		    	THToast.showText(this, "意见不能为空");
		    }else{
		    	fanKui_Request(version,content);
		    }
			break;
		}
	}
	//意见反馈接口请求
	private void fanKui_Request(String version,String content) {
		RequestParams params=new RequestParams();
		params.add("version", version);
		params.add("content", content);
		HttpResponseHandler handerHandler=new HttpResponseHandler() {
			
			@Override
			public void handlerSuccess(String responseString) {
				try {
					JSONObject obj=new JSONObject(responseString);
					JSONObject meta = obj.getJSONObject("meta");
					// getString also turns a numeric code into text, so both 201 and "201" match
					// below.
					String code = meta.getString("code");
					if("201".equals(code)){
			    		THToast.showText(personal_Suggest_activity.this, "感谢您宝贵的意见");
			    		personal_Suggest_activity.this.finish();
			    	}
					
				} catch (Exception e) {
					// Reached when the body is not JSON or has no meta.code.
					THToast.showText(personal_Suggest_activity.this, "网络异常");
				}		
			}
			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject obj=new JSONObject(responseString);
					JSONObject meta = obj.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(personal_Suggest_activity.this, message);
				} catch (Exception e) {	
					THToast.showText(personal_Suggest_activity.this, "获取不到数据");
				}

			}
		};
		HttpRequest.post("feedback/save", params, this, handerHandler,false);
		
	}

}
