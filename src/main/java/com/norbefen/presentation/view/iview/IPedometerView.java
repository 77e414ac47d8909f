package com.norbefen.presentation.view.iview;

import com.norbefen.data.model.database.PedometerCardEntity;

/**
 * 记步的View
 */

public interface IPedometerView {

    /**
     * 获取到数据库中计步相关数据
     */
    void onReaderPedometer(PedometerCardEntity pedometerCardEntity);
}
