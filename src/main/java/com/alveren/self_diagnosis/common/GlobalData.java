/*
 * Process-wide key-value store held by a lazily created singleton. Callers get the instance from
 * getInstance, then set or read values, and each access is logged.
 */
package com.alveren.self_diagnosis.common;

import java.util.HashMap;
import java.util.Map;

public class GlobalData {

    private static GlobalData instance = null;
    private static Map<Object, Object> map;
    private GlobalData() {

    }

    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
            // The map is created together with the instance, so it exists once getInstance has
            // returned.
            map = new HashMap<Object, Object>();
        }
        return instance;
    }

    public String setGlobalData(Object key, Object value) {

        // A null value is stored as an empty string, so getGlobalData later returns "" for that
        // key rather than the default.
        if (value == null) {
            map.put(key, "");
            THLog.e("全局变量", "保存全局数据错误---" + key + "--is null");
        } else {
            map.put(key, value);
            THLog.e("全局变量", "保存全局数据成功哦---" + key + "--is key" + value + "...值...");
        }
        // The return value is always null.
        return null;
    }

    public Object getGlobalData(Object key, Object defValue) {

        Object value = map.get(key);
        if (value == null) {
            value = defValue;
            THLog.e("全局变量", "获得数据---" + key + "--is null");
        }
        THLog.e("全局变量", "获得数据---" + key + "--is key" + value + "--is value");
        return value;
    }
}
