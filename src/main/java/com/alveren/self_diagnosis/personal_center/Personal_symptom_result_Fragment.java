/*
 * A Fragment that only inflates the diagnosis-result layout into its container, passing
 * attachToRoot as false so the fragment manager attaches the returned view.
 */
package com.alveren.self_diagnosis.personal_center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveren.self_diagnosis.R;

/**
 *诊断结果
 */
public class Personal_symptom_result_Fragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_persoal_symptom_result, container, false);
    }

}
