/*
 * Mutable holder of a subject's integer id, a number string and its name. The number can be set
 * but has no getter here.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 疾病科目 (DiseaseLib.db tb_subject)
 */
public class Disease_LibarySubject_bean {

    private int id;
    private String number;
    private String subject_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
