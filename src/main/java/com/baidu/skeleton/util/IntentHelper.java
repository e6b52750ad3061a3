/*
 * Wraps one Intent in a fluent builder: each put method adds an extra and returns the helper for
 * chaining, build hands back the wrapped Intent, and the get methods read extras with a caller
 * default. The static factories cover the one-extra case and the toolbar intent, whose keys are
 * the enum constant names of FrameProp.FramePropType.
 */
package com.baidu.skeleton.util;

import android.content.Intent;

import com.baidu.skeleton.core.FrameProp;

public class IntentHelper {
    private Intent mIntent = null;

    public static IntentHelper createHelper() {
        return new IntentHelper();
    }

    public static IntentHelper createHelper(Intent intent) {
        return new IntentHelper(intent);
    }

    public static Intent createIntent(String key, String value) {
        return new IntentHelper().putString(key, value).build();
    }

    public static Intent createIntent(String key, int value) {
        return new IntentHelper().putInt(key, value).build();
    }

    public static Intent createToolbarIntent(int screenType, int actionId) {
        return new IntentHelper()
                .putInt(FrameProp.FramePropType.id.name(), screenType)
                .putInt(FrameProp.FramePropType.actionId.name(), actionId)
                .build();
    }

    public IntentHelper() {
        mIntent = new Intent();
    }

    /**
     * A null intent is replaced by an empty one, so the put and get methods never work on null.
     */
    public IntentHelper(Intent intent) {
        mIntent = intent;
        if (mIntent == null) {
            mIntent = new Intent();
        }
    }

    /**
     * Returns the same instance the helper holds, so later put calls still change it.
     */
    public Intent build() {
        return mIntent;
    }

    public IntentHelper putString(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentHelper putBoolean(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentHelper putInt(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public IntentHelper putLong(String key, long value) {
        mIntent.putExtra(key, value);
        return this;
    }

    /**
     * Unlike the other getters there is no default; a missing key gives null.
     */
    public String getString(String key) {
        return mIntent.getStringExtra(key);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return mIntent.getBooleanExtra(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return mIntent.getIntExtra(key, defVal);
    }

    public long getLong(String key, long defVal) {
        return mIntent.getLongExtra(key, defVal);
    }
}
