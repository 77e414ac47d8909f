/*
 * An alert with an optional title, message and up to two buttons, configured by chained calls on
 * one object. builder must come first: it inflates the layout, hides every part and creates the
 * dialog. Each setter then fills and shows one part. show adds a default confirm button when none
 * was set and shows the divider only between two buttons. Every button runs its listener before
 * dismissing.
 */
package com.alveren.self_diagnosis.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;

/**
 * 仿iOS的提示对话框：标题、内容、左边取消右边确定两个按钮，点按钮后执行监听再关闭
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View line;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txt_title = (TextView) view.findViewById(R.id.alert_title);
        txt_msg = (TextView) view.findViewById(R.id.alert_msg);
        btn_neg = (Button) view.findViewById(R.id.alert_btn_neg);
        btn_pos = (Button) view.findViewById(R.id.alert_btn_pos);
        line = view.findViewById(R.id.alert_btn_line);
        // All parts start hidden, so only the setters called afterwards decide what appears; show
        // relies on this to tell whether a button was set.
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.MyDialogTheme);
        // The dialog is 80% of the screen width; for example, a 1080 px screen gives an 864 px
        // dialog, while the height follows the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener on every click, so no button can leave the dialog open.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        // Without this, a dialog with no buttons set would offer the user no button to close it.
        if (btn_pos.getVisibility() != View.VISIBLE && btn_neg.getVisibility() != View.VISIBLE) {
            // 没有设置按钮时给一个确定按钮
            setButton(btn_pos, "确定", null);
        }
        // The divider only belongs between two buttons, so a single button shows without it.
        if (btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE) {
            line.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }
}
