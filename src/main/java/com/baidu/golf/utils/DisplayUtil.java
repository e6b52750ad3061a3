/*
 * Converts sizes between dp, sp and pixels. It adds 0.5 before each int cast, so a positive result
 * rounds to the nearest whole value instead of being cut down.
 */
package com.baidu.golf.utils;

import android.content.Context;

import com.baidu.skeleton.util.CommonUtils;

/**
 * Converts between dp, sp and pixels.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (CommonUtils.dpToPx(context, dip) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Divides by density, the factor from dp to pixels; e.g. 45 px at density 3 gives 15.0 +
        // 0.5, which is cast to 15.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (CommonUtils.spToPx(context, sp) + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
