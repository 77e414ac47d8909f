/*
 * Holds one disease-library record in five mutable fields: three int identifiers and two strings.
 * It offers a full constructor, an empty one, paired getters and setters, and a toString for
 * logging.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 疾病信息
 */

public class Diseaselib_bean {
    private int id;
    private int condition_id;
    private String condition_name;//分类名字
    private int subject_id;
    private String query_words;//查询内容

    /**
     * Arguments go in field order: id, condition_id, condition_name, subject_id, query_words. The
     * three int slots accept each other's values without a compile error, so the order at call
     * sites matters.
     */
    public Diseaselib_bean(int id, int condition_id, String condition_name, int subject_id, String query_words) {
        this.id = id;
        this.condition_id = condition_id;
        this.condition_name = condition_name;
        this.subject_id = subject_id;
        this.query_words = query_words;
    }

    /**
     * Leaves every int at 0 and both strings null until the setters run.
     */
    public Diseaselib_bean() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCondition_id() {
        return condition_id;
    }

    public void setCondition_id(int condition_id) {
        this.condition_id = condition_id;
    }

    public String getCondition_name() {
        return condition_name;
    }

    public void setCondition_name(String condition_name) {
        this.condition_name = condition_name;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getQuery_words() {
        return query_words;
    }

    public void setQuery_words(String query_words) {
        this.query_words = query_words;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are not; a null string prints as null.
        return "Diseaselib_bean{" +
                "id=" + id +
                ", condition_id=" + condition_id +
                ", condition_name='" + condition_name + '\'' +
                ", subject_id=" + subject_id +
                ", query_words='" + query_words + '\'' +
                '}';
    }
}
