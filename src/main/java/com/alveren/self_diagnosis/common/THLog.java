/*
 * Writes error-level logcat entries and passes the text "null" in place of a null message.
 */
package com.alveren.self_diagnosis.common;

import android.util.Log;

/**
 * 日志工具
 */
public class THLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
