/*
 * Reports whether the device offers a step counter or an accelerometer by asking the sensor
 * service for a default sensor of that type; a missing sensor service counts as no sensor.
 */
package com.norbefen.presentation.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * 判断设备有没有计步用的传感器
 */
public class HardwarePedometerUtil {

    private static boolean hasSensor(Context context, int type) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }

    /** 步数传感器（Android 4.4起） */
    public static boolean supportsHardwareStepCounter(Context context) {
        // The version check runs first, so the step-counter type is only looked up on Android 4.4
        // and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasSensor(context, Sensor.TYPE_STEP_COUNTER);
    }

    public static boolean supportsHardwareAccelerometer(Context context) {
        return hasSensor(context, Sensor.TYPE_ACCELEROMETER);
    }
}
