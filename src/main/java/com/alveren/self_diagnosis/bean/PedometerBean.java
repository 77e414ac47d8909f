/*
 * Stores one pedometer record: an int id, two int step counts and a date held as a String. It has
 * both constructors, getters, setters and toString.
 */
package com.alveren.self_diagnosis.bean;

/**
 *计步数据
 */

public class PedometerBean {
    private int pedometer_id;
    private int stepCount;//实际计步数
    private int systemStepCount;//系统计步数
    /**
     * The date is plain text with no format check here. Equality or ordering between records
     * therefore depends on callers writing one consistent format.
     */
    private String date;

    public PedometerBean() {

    }

    /**
     * stepCount comes before systemStepCount; both are ints, so swapping them compiles and
     * silently exchanges the two counts.
     */
    public PedometerBean(int pedometer_id, int stepCount, int systemStepCount, String date) {
        this.pedometer_id = pedometer_id;
        this.stepCount = stepCount;
        this.systemStepCount = systemStepCount;
        this.date = date;
    }

    public int getSystemStepCount() {
        return systemStepCount;
    }

    public void setSystemStepCount(int systemStepCount) {
        this.systemStepCount = systemStepCount;
    }

    public int getPedometer_id() {
        return pedometer_id;
    }

    public void setPedometer_id(int pedometer_id) {
        this.pedometer_id = pedometer_id;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "PedometerBean{" +
                "pedometer_id=" + pedometer_id +
                ", stepCount=" + stepCount +
                ", systemStepCount=" + systemStepCount +
                ", date='" + date + '\'' +
                '}';
    }
}
