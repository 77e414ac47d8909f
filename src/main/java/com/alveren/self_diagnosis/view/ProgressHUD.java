/*
 * A dialog showing a loading spinner and an optional message line. show applies the dialog theme,
 * sets the layout, then fills the message, sets cancel behaviour and shows it. The cancel listener
 * runs when the user backs out of a cancelable one.
 */
package com.alveren.self_diagnosis.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;

/**
 * 加载中对话框：转圈加一行文字
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(CharSequence message) {
        TextView txt = (TextView) findViewById(R.id.hud_message);
        txt.setText(message);
        // An empty or null message hides the line, so the spinner sits alone.
        txt.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param indeterminate 转圈没有进度，总是不定进度
     * @param cancelable    返回键能否取消
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.MyDialogTheme);
        // Must come before setMessage, whose text view only exists once the content view is set.
        dialog.setContentView(R.layout.view_progress_hud);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never dismiss it, even when cancelable is true; only the back key then
        // cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
