/*
 * Answers two yes/no questions: whether the network is connected, by delegating to CommonUtils,
 * and whether the GPS location provider is enabled.
 */
package com.baidu.skeleton.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Network and GPS state.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkConnected(context);
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off rather than failing.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
