/*
 * Reads pixel width, height and density from the display metrics of the given context's resources
 * on each call.
 */
package com.talnolin.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /** 屏幕宽度(px) */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度(px) */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕密度(dpi)，如 160、240、320、480 */
    public static int getScreenDisplayMetrics(Context context) {
        // densityDpi divided by 160 is the dp-to-px scale: 480 gives 3.
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
