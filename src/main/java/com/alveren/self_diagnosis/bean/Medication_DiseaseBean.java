/*
 * Immutable record of a disease node with id, parent_id, level and name, all set by the
 * constructor. Only id and name are exposed for reading.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 用药助手的疾病 (Disease.db tb_disease)
 */
public class Medication_DiseaseBean {

    private int id;
    private int parent_id;
    private int level;
    private String name;

    public Medication_DiseaseBean(int id, int parent_id, int level, String name) {
        this.id = id;
        this.parent_id = parent_id;
        this.level = level;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
