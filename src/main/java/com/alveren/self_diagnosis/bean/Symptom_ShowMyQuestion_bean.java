/*
 * Holds one row of a symptom list: symptom name, question count, symptom id and body id, all
 * Strings. It has two constructors, accessors and a toString.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 我的提问 症状列表
 */

public class Symptom_ShowMyQuestion_bean {

    private String symptom_name;//症状名
    /**
     * The count is text, so it must be parsed before numeric use, and parsing fails on null or
     * non-digits.
     */
    private String question_count ;//提问的数量
    private String symptom_id ;
    private String body_id ;


    /**
     * Parameters start with the name and count, then symptom_id, then body_id. This order differs
     * from MySymptom_bean, and because all four are Strings, a reordering still compiles.
     */
    public Symptom_ShowMyQuestion_bean(String symptom_name, String question_count, String symptom_id, String body_id) {
        this.symptom_name = symptom_name;
        this.question_count = question_count;
        this.symptom_id = symptom_id;
        this.body_id = body_id;
    }

    public Symptom_ShowMyQuestion_bean() {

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

    public String getSymptom_id() {
        return symptom_id;
    }

    public void setSymptom_id(String symptom_id) {
        this.symptom_id = symptom_id;
    }

    public String getBody_id() {
        return body_id;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }

    @Override
    public String toString() {
        return "Symptom_ShowMyQuestion_bean{" +
                "symptom_name='" + symptom_name + '\'' +
                ", question_count='" + question_count + '\'' +
                ", symptom_id='" + symptom_id + '\'' +
                ", body_id='" + body_id + '\'' +
                '}';
    }
}
