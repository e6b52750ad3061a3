/*
 * Reads the activity's default display into static fields: width and height in pixels, and
 * density. The fields stay 0 until init runs with a non-null activity, and each later call
 * overwrites them.
 */
package com.baidu.golf.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and density, read from the activity's display.
 */
public class WindowParams {

    public static int width;
    public static int height;
    public static float dencity;

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        dencity = metrics.density;
    }
}
