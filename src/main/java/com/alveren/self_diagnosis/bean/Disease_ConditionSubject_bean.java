/*
 * Holds one link between a condition, given by id and name, and a subject id, plus the row's own
 * id. Each field is filled through its own setter.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 科目下的疾病 (DiseaseLib.db tb_condition_subject)
 */
public class Disease_ConditionSubject_bean {

    private int id;
    private int condition_id;
    private String condition_name;
    private int subject_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setCondition_id(int condition_id) {
        this.condition_id = condition_id;
    }

    public void setCondition_name(String condition_name) {
        this.condition_name = condition_name;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }
}
