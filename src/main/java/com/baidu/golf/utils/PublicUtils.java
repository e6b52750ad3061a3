/*
 * Static helpers for the screens: a network check and type name, debug logging under one tag,
 * toasts, blank-text tests, app version strings, time formatting, and copying the sign-in cookie
 * into the web view cookie store. None of the helpers keep state of their own.
 */
package com.baidu.golf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.baidu.golf.IApplication;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.util.WidgetUtils;

/**
 * Small helpers shared by the screens.
 */
public class PublicUtils {

    private static final String TAG = "golf";

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkConnected(context);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Log.d is never handed a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void showText(Context context, String text) {
        WidgetUtils.showToast(context, text);
    }

    public static boolean isEmpty(String text) {
        // Null, empty and whitespace-only strings all count as empty. The first check keeps trim()
        // from running on null.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    public static String getVersion(Context context) {
        return CommonUtils.getVersionName(context);
    }

    /**
     * The version name without its dots, e.g. "1.1.0" gives "110".
     */
    public static String getIntVersion(Context context) {
        String version = getVersion(context);
        // When no version name comes back, the result is "0".
        return version == null ? "0" : version.replace(".", "");
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give "none". Any active
        // network type other than Wi-Fi is reported as "mobile".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Milliseconds since the app came to the foreground.
     */
    public static String getAPPDuration() {
        long start = SharePreferencesUtils.getInstance().getAppStartTime();
        // A start time of zero or less gives "0" rather than the time elapsed since the epoch.
        return String.valueOf(start > 0 ? System.currentTimeMillis() - start : 0);
    }

    /**
     * Formats a server time given in unix seconds.
     */
    public static String formatTime(long seconds) {
        // Server seconds are scaled to milliseconds; e.g. 1,000 s becomes 1,000,000 ms.
        return CommonUtils.longToDate(seconds * 1000, "yyyy-MM-dd HH:mm");
    }

    /**
     * Hands the sign-in cookie to the web views before they load url.
     */
    public static void synCookies(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, IApplication.getCookieInstance());
        // flush writes the in-memory cookies to persistent storage.
        cookieManager.flush();
    }
}
