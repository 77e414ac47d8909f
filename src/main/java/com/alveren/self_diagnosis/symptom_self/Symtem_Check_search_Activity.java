/*
 * Shows a fixed search layout that closes on the back view, and without a transition animation on
 * any touch not handled by a child view or on any key press.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity2;

public class Symtem_Check_search_Activity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symtem_check_search);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        overridePendingTransition(-1, -1);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key press, not only back, finishes the screen before the default key handling
        // runs.
        finish();
        overridePendingTransition(-1, -1);
        return super.onKeyDown(keyCode, event);
    }
}
