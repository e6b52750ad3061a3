/*
 * Static readers for screen size, OS release, manufacturer, model and the device's ANDROID_ID.
 */
package com.baidu.golf.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        // Pixels in the current display metrics, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
