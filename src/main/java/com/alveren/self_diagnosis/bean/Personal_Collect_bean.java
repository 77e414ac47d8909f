/*
 * Holds a string id and a name, both set once by the constructor.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 本地收藏
 */
public class Personal_Collect_bean {

    private String id;
    private String name;

    public Personal_Collect_bean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
