/*
 * Application entry point that, after the base setup, runs the module singleton's main-process
 * initialization.
 */
package com.norbefen.presentation.module;

import com.norbefen.presentation.common.BaseApplication;

public class PedometerApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化模块
        ApplicationModule.initSingleton().onCreateMainProcess();
    }
}
