/*
 * Carries one entry of the user's symptom list: a body part and a symptom, each as an id and a
 * name, plus a question count. All five values are Strings, with getters, setters and a printable
 * form.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 我的症状 列表
 */

public class MySymptom_bean {
    private String body_id;
    private String body_name;
    private String symptom_id;
    private String symptom_name;
    /**
     * Kept as a String, so sorting or adding counts needs Integer.parseInt, which throws on null
     * or non-numeric text.
     */
    private String question_count;

    public MySymptom_bean() {

    }

    /**
     * Parameters follow field order: body_id, body_name, symptom_id, symptom_name, question_count.
     * All are Strings, so a swap is not caught by the compiler.
     */
    public MySymptom_bean(String body_id, String body_name, String symptom_id, String symptom_name, String question_count) {
        this.body_id = body_id;
        this.body_name = body_name;
        this.symptom_id = symptom_id;
        this.symptom_name = symptom_name;
        this.question_count = question_count;
    }

    public String getBody_id() {
        return body_id;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }

    public String getBody_name() {
        return body_name;
    }

    public void setBody_name(String body_name) {
        this.body_name = body_name;
    }

    public String getSymptom_id() {
        return symptom_id;
    }

    public void setSymptom_id(String symptom_id) {
        this.symptom_id = symptom_id;
    }

    public String getSymptom_name() {
        return symptom_name;
    }

    public void setSymptom_name(String symptom_name) {
        this.symptom_name = symptom_name;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }

    @Override
    public String toString() {
        // Each field is single-quoted; nulls print as null.
        return "MySymptom_bean{" +
                "body_id='" + body_id + '\'' +
                ", body_name='" + body_name + '\'' +
                ", symptom_id='" + symptom_id + '\'' +
                ", symptom_name='" + symptom_name + '\'' +
                ", question_count='" + question_count + '\'' +
                '}';
    }
}
