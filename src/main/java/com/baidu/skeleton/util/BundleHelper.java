/*
 * Fluent wrapper around an Android Bundle: each put method writes into the held bundle and returns
 * the helper for chaining. build returns that same bundle, and the get methods read from it with
 * caller-supplied defaults.
 */
package com.baidu.skeleton.util;

import android.os.Bundle;

public class BundleHelper {
	private Bundle mBundle;

	public static BundleHelper createHelper() {
		return new BundleHelper();
	}

	public static BundleHelper createHelper(Bundle bundle) {
		return new BundleHelper(bundle);
	}

	/**
	 * Shortcuts that build a one-entry bundle in a single call.
	 */
	public static Bundle createBundle(String key, String value) {
		return new BundleHelper().putString(key, value).build();
	}

	public static Bundle createBundle(String key, int value) {
		return new BundleHelper().putInt(key, value).build();
	}

	public BundleHelper() {
		mBundle = new Bundle();
	}

	/**
	 * A passed bundle is wrapped rather than copied, so puts change the caller's bundle; null is
	 * replaced with a new empty one.
	 */
	public BundleHelper(Bundle bundle) {
		mBundle = bundle;
		if (mBundle == null) {
			mBundle = new Bundle();
		}
	}
	
	public Bundle build() {
		return mBundle;
	}

	public BundleHelper putString(String key, String value) {
		mBundle.putString(key, value);
		return this;
	}

	public BundleHelper putBoolean(String key, boolean value) {
		mBundle.putBoolean(key, value);
		return this;
	}

	public BundleHelper putInt(String key, int value) {
		mBundle.putInt(key, value);
		return this;
	}

	public BundleHelper putLong(String key, long value) {
		mBundle.putLong(key, value);
		return this;
	}

	public String getString(String key) {
		return mBundle.getString(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return mBundle.getBoolean(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return mBundle.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return mBundle.getLong(key, defaultValue);
	}
}
