/*
 * Reads and writes app preferences in one private SharedPreferences file. The runtime type of the
 * value chosen (Boolean, Integer, Long, Float, otherwise string) picks which typed editor or
 * getter is used. Writes are handed to apply, and getAll returns every stored entry.
 */
package com.alveren.self_diagnosis.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences工具：所有键值存在同一个文件里
 */
public class SPUtils {
    /**
     * Changing this name points every read and write at a new, empty file.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Order matters only for boxing types; any other object, e.g. a Double, falls to the
        // string branch and is stored as its toString text.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply commits to memory at once and writes the file in the background, so no write
        // result is returned.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // The default's type must match the type stored under the key; a default of Integer for a
        // key saved as a string makes the typed getter fail.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Reached for String or null defaults; any other default type, such as Double, throws
        // ClassCastException on this cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static Map<String, ?> getAll(Context context) {
        return sp(context).getAll();
    }
}
