/*
 * Fragment for the second health-centre page that sends taps to other screens or to pop-up
 * explanations. In onCreateView, two buttons get their own anonymous listeners: one opens
 * Health_suggest_activity and the other shows a fixed toast. initView registers three more buttons
 * against the fragment itself, so its onClick switch handles them by view id. Two of those cases
 * build a new dialog from the same statement layout on every tap.
 */
package com.alveren.self_diagnosis.health_center;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.view.THToast;

import java.util.List;

/**
 * 健康中心二：体检报告 .
 */
public class HealthReportFragment extends Fragment implements View.OnClickListener{
    private View view;
    private List<String> list;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_health_report, container, false);
        view.findViewById(R.id.bt_jkjy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Health_suggest_activity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ib_nianfen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                THToast.showText(getActivity(), "亲，暂时没有其他年份的数据哦~");
            }
        });
        // initView searches the same inflated view, so it must run before the view is returned,
        // and all three buttons must exist in fragment_health_report.
        initView(view);
        return view;
    }
    private void initView(View view) {
        ImageButton ib_xgg = (ImageButton)view.findViewById(R.id.ib_xgg);
        ImageButton ib_dhs = (ImageButton)view.findViewById(R.id.ib_dhs);
        ImageButton tijianbaogao_4 = (ImageButton)view.findViewById(R.id.tijianbaogao_4);
        
        ib_xgg.setOnClickListener(this);
        ib_dhs.setOnClickListener(this);
        tijianbaogao_4.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_xgg:
            Intent intent = new Intent(getActivity(),Health_xcg_details_Activity.class);
            startActivity(intent);
            break;
        case R.id.ib_dhs:
            // This dialog shows the layout's own text unchanged, and its OK button only dismisses
            // it.
            final Dialog dialog = new Dialog(getActivity(),R.style.MyDialogTheme);
            dialog.setContentView(R.layout.health_dialog_statement);
            dialog.findViewById(R.id.bt_statement_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            break;
        case R.id.tijianbaogao_4:
            final Dialog dialog2 = new Dialog(getActivity(),R.style.MyDialogTheme);
            dialog2.setContentView(R.layout.health_dialog_statement);
            ((TextView) (dialog2.findViewById(R.id.textView))).setText("大于正常值\n"+"急性肝炎，服用药物（尤其是对肝脏有害的药物）、长期饮酒或一次饮用较大剂量时，一级某些肝道疾病、心脏病时的心力衰竭，发热等等病症 \n \n 小于正常值 \n 无");
            dialog2.findViewById(R.id.bt_statement_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });
            dialog2.show();
            break;
        default:
            break;
        }
    }
}
