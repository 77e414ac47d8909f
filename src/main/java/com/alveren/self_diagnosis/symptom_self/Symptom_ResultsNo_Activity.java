/*
 * Shows a result screen titled "自诊结果" with one button that starts Symptom_Check_Activity for a new
 * self-check.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.zhy.autolayout.AutoLayout;

public class Symptom_ResultsNo_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom__results_no_);
		AutoLayout.getInstance().auto(this);
		setTitle(Symptom_ResultsNo_Activity.this, "自诊结果");
		initView();
	}

	private void initView() {
		Button bt_again = (Button) findViewById(R.id.bt_again);
		bt_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Symptom_ResultsNo_Activity.this,
						Symptom_Check_Activity.class);
				startActivity(intent);
				// Finishing here means that backing out of the new check screen does not return to
				// this result screen.
				finish();
			}
		});
	}
}
