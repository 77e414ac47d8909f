/*
 * Parses JSON text into an instance of the given class with one shared Gson, returning null
 * instead of throwing when the text does not parse.
 */
package com.alveren.self_diagnosis.untils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON与实体类转换
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    /**
     * 解析失败返回null
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
