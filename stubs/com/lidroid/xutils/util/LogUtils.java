// Stand-in for xUtils 2 (com.lidroid.xutils): logging to android.util.Log, switched per level, tagged with the caller. Written from this app's calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowV = true;
    public static boolean allowD = true;
    public static boolean allowI = true;
    public static boolean allowW = true;
    public static boolean allowE = true;

    private LogUtils() {
    }

    /** "Class.method(L:line)" of the code that called LogUtils. */
    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement caller = trace.length > 2 ? trace[2] : trace[trace.length - 1];
        String cls = caller.getClassName();
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return cls + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    public static void d(String content) {
        if (allowD) {
            Log.d(tag(), String.valueOf(content));
        }
    }

    public static void e(String content) {
        if (allowE) {
            Log.e(tag(), String.valueOf(content));
        }
    }

    public static void e(String content, Throwable tr) {
        if (allowE) {
            Log.e(tag(), String.valueOf(content), tr);
        }
    }
}
