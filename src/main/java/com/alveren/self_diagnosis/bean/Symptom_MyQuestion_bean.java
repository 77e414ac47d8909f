/*
 * Describes one question row for a symptom as nine Strings. These are the body part and symptom
 * ids and names, an answer q_id and q_value, the question text, a q_type and an is_select marker.
 * It is built whole by the nine-argument constructor, or built empty and then filled by setters.
 * toString prints all nine in declaration order.
 */
package com.alveren.self_diagnosis.bean;

/**
 *我的 提问 列表
 */

public class Symptom_MyQuestion_bean {
    private String body_id;
    private String body_name;
    private String symptom_id;
    private String symptom_name;
    private String q_id;
    private String q_value;
    private String question;
    /**
     * q_type and is_select are free text, and nothing in this class restricts them to fixed
     * values. Any test on them must compare strings with equals.
     */
    private String q_type;
    private String is_select;

    /**
     * Takes nine String parameters in field order, from body_id to is_select. Since all share one
     * type, a misplaced argument such as q_value in the q_id slot compiles without error.
     */
    public Symptom_MyQuestion_bean(String body_id, String body_name, String symptom_id, String symptom_name, String q_id, String q_value, String question, String q_type, String is_select) {
        this.body_id = body_id;
        this.body_name = body_name;
        this.symptom_id = symptom_id;
        this.symptom_name = symptom_name;
        this.q_id = q_id;
        this.q_value = q_value;
        this.question = question;
        this.q_type = q_type;
        this.is_select = is_select;
    }

    /**
     * All nine fields start null.
     */
    public Symptom_MyQuestion_bean() {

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

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getQ_value() {
        return q_value;
    }

    public void setQ_value(String q_value) {
        this.q_value = q_value;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQ_type() {
        return q_type;
    }

    public void setQ_type(String q_type) {
        this.q_type = q_type;
    }

    public String getIs_select() {
        return is_select;
    }

    public void setIs_select(String is_select) {
        this.is_select = is_select;
    }

    @Override
    public String toString() {
        // Single quotes surround every value and nulls print as null, so an unset field is visible
        // in logs.
        return "Symptom_MyQuestion_bean{" +
                "body_id='" + body_id + '\'' +
                ", body_name='" + body_name + '\'' +
                ", symptom_id='" + symptom_id + '\'' +
                ", symptom_name='" + symptom_name + '\'' +
                ", q_id='" + q_id + '\'' +
                ", q_value='" + q_value + '\'' +
                ", question='" + question + '\'' +
                ", q_type='" + q_type + '\'' +
                ", is_select='" + is_select + '\'' +
                '}';
    }
}
