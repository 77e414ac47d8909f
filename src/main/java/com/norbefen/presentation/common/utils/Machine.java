/*
 * Decides whether the screen counts as a tablet from DrawUtil's density and pixel sizes, computing
 * it once and caching it.
 */
package com.norbefen.presentation.common.utils;

import android.content.Context;

public class Machine {
    private static boolean sIsTablet = false;
    private static boolean sCheckTablet = false;

    private static boolean isPad(){
        /** 800x480 */
        if(DrawUtil.sDensity >= 1.5f || DrawUtil.sDensity <= 0f){
            return false;
        }else{
            // Below density 1.5, a portrait 600x1024 screen passes since 600>480 and 1024>800;
            // landscape swaps the two limits.
            return DrawUtil.sWidthPixels < DrawUtil.sHeightPixels ? DrawUtil.sWidthPixels>480&&DrawUtil.sHeightPixels>800 : DrawUtil.sWidthPixels>800&&DrawUtil.sHeightPixels>480;
        }
    }
    /**
     * 是否为平板
     */
    public static boolean isTablet(Context cont){
        if(sCheckTablet){
            return sIsTablet;
        }else{
            sCheckTablet = true;
            sIsTablet = isPad();
            return sIsTablet;
        }
    }
}
