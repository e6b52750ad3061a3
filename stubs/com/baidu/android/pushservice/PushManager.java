// Stand-in for Baidu Push (com.baidu.android.pushservice): no network; startWork/stopWork only switch a
// flag kept in the SharedPreferences file "push_stub", which isPushEnabled reads. Written from this app's calls.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS_NAME = "push_stub";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final SparseArray<CustomPushNotificationBuilder> BUILDERS =
            new SparseArray<CustomPushNotificationBuilder>();

    private PushManager() {
    }

    /**
     * apiKey is ignored and nothing is registered with any server; the real push library uses the
     * key to bind this app to its push service.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.d(TAG, "startWork type=" + loginType);
        prefs(context).edit().putBoolean(KEY_ENABLED, true).putInt(KEY_LOGIN_TYPE, loginType).apply();
    }

    public static void stopWork(Context context) {
        Log.d(TAG, "stopWork");
        prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        synchronized (BUILDERS) {
            BUILDERS.put(id, builder);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
