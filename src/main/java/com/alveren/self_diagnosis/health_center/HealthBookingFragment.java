/*
 * Fragment for the third health-centre page that only inflates its layout, passing false so the
 * fragment manager rather than the inflater attaches it to the container.
 */
package com.alveren.self_diagnosis.health_center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveren.self_diagnosis.R;

/**
 * 健康中心三：体检预约 .
 */
public class HealthBookingFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_health_booking, container, false);
    }
}
