/*
 * Thin wrappers that show a short-duration Android toast from either a text value or a string
 * resource id.
 */
package com.alveren.self_diagnosis.view;

import android.content.Context;
import android.widget.Toast;

public class THToast {

    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
