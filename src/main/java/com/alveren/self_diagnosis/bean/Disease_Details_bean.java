/*
 * Mutable holder of an integer id and a name. Neither setter checks its input, so a null name is
 * kept as given.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 身体部位 (Bodypart.db tb_body_part)
 */
public class Disease_Details_bean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
