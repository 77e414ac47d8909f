/*
 * Screen for the blood routine report opened from the report page; it only sets its layout and a
 * title through BaseActivity.setTitle.
 */
package com.alveren.self_diagnosis.health_center;

import android.os.Bundle;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;

/**
 * 血常规 .
 */
public class Health_xcg_details_Activity extends BaseActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_xcg_details_);
        setTitle(this, "血常规报告");
    }
}
