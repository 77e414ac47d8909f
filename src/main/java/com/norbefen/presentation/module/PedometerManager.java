/*
 * Starts the pedometer service through a start intent, and first detaches the repository held by
 * ApplicationModule from its sensors, so that module must be set up before init is called.
 */
package com.norbefen.presentation.module;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;

import com.norbefen.presentation.view.service.PedometerService;

/**
 * 计步管理：启动计步服务
 */
public class PedometerManager {
    private final Context mContext;

    public PedometerManager(Context context) {
        mContext = context;
    }

    /**
     * 先取消计步数据对传感器的监听，服务随后重新注册，多次启动也只留一份监听
     */
    public void init() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // One call removes the listener from every sensor it was registered for.
        sensorManager.unregisterListener(ApplicationModule.getInstance().getPedometerRepository());
    }

    public void startPedometerService() {
        mContext.startService(new Intent(mContext, PedometerService.class));
    }
}
