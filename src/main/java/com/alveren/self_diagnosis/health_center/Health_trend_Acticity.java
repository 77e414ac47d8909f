/*
 * Screen opened from the health files page that only sets its layout and a fixed title through
 * BaseActivity.setTitle.
 */
package com.alveren.self_diagnosis.health_center;

import android.os.Bundle;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;

public class Health_trend_Acticity extends BaseActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_trend__acticity);
        setTitle(this, "健康中心");
    }
}
