/*
 * Screen for the health suggestions opened from the report page; it only sets its layout and a
 * title through BaseActivity.setTitle.
 */
package com.alveren.self_diagnosis.health_center;

import android.os.Bundle;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;

/**
 * 健康建议 .
 */
public class Health_suggest_activity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_suggest_activity);
        setTitle(this, "健康建议");
    }
}
