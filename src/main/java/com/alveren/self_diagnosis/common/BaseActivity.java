/*
 * Activity base class offering a title-bar helper: it writes a title into the title_text view and
 * makes the back_iv view finish the given activity.
 */
package com.alveren.self_diagnosis.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;

/**
 * 带标题栏的Activity基类
 */
public class BaseActivity extends Activity {

    /**
     * 设置标题栏文字，返回键关闭页面
     */
    public void setTitle(final Activity activity, String title) {
        // The instanceof check also covers a missing view, because null is never an instance, so
        // layouts without a title view are skipped.
        View titleText = activity.findViewById(R.id.title_text);
        if (titleText instanceof TextView) {
            ((TextView) titleText).setText(title);
        }
        // Layouts without a back view just get no back handler.
        View back = activity.findViewById(R.id.back_iv);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }
}
