/*
 * A process-wide holder of the pedometer repository and manager. initSingleton creates the
 * instance once, and getInstance returns it, or null before that. onCreateMainProcess must then
 * run before the getters, which return null until it does, and it needs BaseApplication's context
 * to be set already.
 */
package com.norbefen.presentation.module;

import com.norbefen.data.model.pedometer.PedometerRepositoryIml;
import com.norbefen.presentation.common.BaseApplication;

/**
 * 全局模块：计步数据仓库和计步管理各一份
 */
public class ApplicationModule {
    private static ApplicationModule sInstance;

    private PedometerRepositoryIml mPedometerRepository;
    private PedometerManager mPedometerManager;

    public static ApplicationModule initSingleton() {
        if (sInstance == null) {
            sInstance = new ApplicationModule();
        }
        return sInstance;
    }

    public static ApplicationModule getInstance() {
        return sInstance;
    }

    /**
     * 主进程启动时初始化各模块
     */
    public void onCreateMainProcess() {
        // Each call replaces both objects, so anything that fetched the earlier repository keeps
        // that old one.
        mPedometerRepository = new PedometerRepositoryIml();
        mPedometerManager = new PedometerManager(BaseApplication.getAppContext());
    }

    public PedometerRepositoryIml getPedometerRepository() {
        return mPedometerRepository;
    }

    public PedometerManager getPedometerManager() {
        return mPedometerManager;
    }
}
