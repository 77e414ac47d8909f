/*
 * Contract for fetching the pedometer step count, delivered through a result callback.
 */
package com.norbefen.data.repository;

import com.norbefen.data.model.pedometer.IGetPedometerResult;

/**
 * 计步数据仓库接口
 */

public interface PedometerRepository {

    void getPedometerStep(IGetPedometerResult result);

}
