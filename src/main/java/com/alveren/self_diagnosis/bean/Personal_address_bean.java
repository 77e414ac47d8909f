/*
 * Immutable pair of an integer id and a city name, both fixed by the constructor.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 省市区 (Area.db)
 */
public class Personal_address_bean {

    private int id;
    private String city;

    public Personal_address_bean(int id, String city) {
        this.id = id;
        this.city = city;
    }

    public int getId() {
        return id;
    }

    public String getCity() {
        return city;
    }
}
