/*
 * Fragment for the first health-centre page; it inflates its layout and wires one button to open
 * Health_trend_Acticity.
 */
package com.alveren.self_diagnosis.health_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveren.self_diagnosis.R;

/**
 * 健康中心一：健康档案 .
 */
public class HealthFilesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_files, container, false);
        // The listener is looked up on the freshly inflated view, so bt_trend must exist in
        // fragment_health_files or findViewById returns null here.
        view.findViewById(R.id.bt_trend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),Health_trend_Acticity.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
