/*
 * Immutable pair of an integer id and a name, both fixed by the constructor and readable only
 * through the getters.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 急救条目 (FirstAid.db tb_aid)
 */
public class First_Aid_bean {

    private int id;
    private String name;

    public First_Aid_bean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
