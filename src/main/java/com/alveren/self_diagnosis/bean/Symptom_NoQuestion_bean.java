/*
 * Pairs a body part with a symptom, each by a String id and name. It has accessors, two
 * constructors and a toString.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 没有提问的症状
 */

public class Symptom_NoQuestion_bean {
    private String body_id;
    private String symptom_id;
    private String body_name;
    private String symptom_name;

    public String getBody_id() {
        return body_id;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }

    public String getSymptom_id() {
        return symptom_id;
    }

    public void setSymptom_id(String symptom_id) {
        this.symptom_id = symptom_id;
    }

    public String getBody_name() {
        return body_name;
    }

    public void setBody_name(String body_name) {
        this.body_name = body_name;
    }

    public String getSymptom_name() {
        return symptom_name;
    }

    public void setSymptom_name(String symptom_name) {
        this.symptom_name = symptom_name;
    }

    /**
     * Order is body_id, symptom_id, body_name, symptom_name, with both ids before both names,
     * unlike MySymptom_bean, which alternates id and name. All four are Strings, so a mismatch
     * compiles.
     */
    public Symptom_NoQuestion_bean(String body_id, String symptom_id, String body_name, String symptom_name) {
        this.body_id = body_id;
        this.symptom_id = symptom_id;
        this.body_name = body_name;
        this.symptom_name = symptom_name;
    }

    /**
     * Leaves all four fields null until the setters run.
     */
    public Symptom_NoQuestion_bean() {

    }
    @Override
    public String toString() {
        // Prints fields in the same id-first order the constructor uses, each single-quoted.
        return "Symptom_NoQuestion_bean{" +
                "body_id='" + body_id + '\'' +
                ", symptom_id='" + symptom_id + '\'' +
                ", body_name='" + body_name + '\'' +
                ", symptom_name='" + symptom_name + '\'' +
                '}';
    }
}
