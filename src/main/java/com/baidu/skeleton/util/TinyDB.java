package com.baidu.skeleton.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small key-value store over the app's default SharedPreferences. The golf
 * SharePreferencesUtils keeps its own file with fixed keys only, so the framework's free keys
 * (for example the stat cursor) live here.
 */
public class TinyDB {

    private static TinyDB sInstance;

    private final SharedPreferences mPreferences;

    private TinyDB(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * One instance per process, built over the application context.
     */
    public static synchronized TinyDB getTinyDBInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TinyDB(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
