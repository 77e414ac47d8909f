/*
 * The callback through which the pedometer repository passes each new step count.
 */
package com.norbefen.data.model.pedometer;

import com.norbefen.data.model.database.PedometerCardEntity;

/**
 * 计步结果回调：步数每变一次回调一次
 */
public interface IGetPedometerResult {

    void onSuccessGet(PedometerCardEntity cardEntity);
}
