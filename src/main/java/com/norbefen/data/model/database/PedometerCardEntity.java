/*
 * Carries one step count; the pedometer repository builds a new one each time it notifies
 * listeners.
 */
package com.norbefen.data.model.database;

/**
 * 今天的计步数据
 */
public class PedometerCardEntity {
    private int stepCount;

    public PedometerCardEntity(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getStepCount() {
        return stepCount;
    }
}
