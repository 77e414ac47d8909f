/*
 * Keeps the application context in a static field for code that has no context of its own, and
 * fills DrawUtil's screen values at startup. getAppContext returns null before onCreate runs.
 */
package com.norbefen.presentation.common;

import android.app.Application;
import android.content.Context;

import com.norbefen.presentation.common.utils.DrawUtil;

/**
 * Application基类：保存全局Context，读取屏幕参数
 */
public class BaseApplication extends Application {
    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        DrawUtil.resetDensity(this);
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
