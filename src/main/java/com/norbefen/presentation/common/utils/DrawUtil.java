/*
 * Holds the screen density and pixel size in static fields. They keep their defaults, a density of
 * 1 and sizes of 0, until resetDensity copies them from the given context's display metrics.
 */
package com.norbefen.presentation.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度和像素尺寸，由Application启动时填入
 */
public class DrawUtil {
    public static float sDensity = 1.0f;
    public static int sWidthPixels;
    public static int sHeightPixels;

    public static void resetDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDensity = metrics.density;
        sWidthPixels = metrics.widthPixels;
        sHeightPixels = metrics.heightPixels;
    }
}
