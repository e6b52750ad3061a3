/*
 * Holds two lazily created Moshi instances and wraps Moshi adapters in null-returning helpers.
 * getMoshiInstance registers IFrameInterfaceAdapter and is the one fromJson and toJson use, while
 * getDefaultMoshiInstance has no custom adapters and is what RetrofitUtils uses by default. Both
 * check, lock, then check again, so concurrent first calls build only one instance of each.
 */
package com.baidu.skeleton.util;

import android.text.TextUtils;

import com.baidu.skeleton.core.IFrameInterface;
import com.lidroid.xutils.util.LogUtils;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;

public class JsonUtils {

    public static class IFrameInterfaceAdapter {
        @ToJson String toJson(IFrameInterface frameInf) {
            return null;
        }

        @FromJson IFrameInterface fromJson(String json) {
            return null;
        }
    }

    private static Moshi mMoshiInstance = null;
    private static Moshi mDefaultMoshiInstance = null;

    public static Moshi getMoshiInstance() {
        if (mMoshiInstance == null) {
            synchronized (JsonUtils.class) {
                if (mMoshiInstance == null) {
                    Moshi.Builder builder = new Moshi.Builder();
                    builder.add(new IFrameInterfaceAdapter());
                    mMoshiInstance = builder.build();
                }
            }
        }
        return mMoshiInstance;
    }

    public static Moshi getDefaultMoshiInstance() {
        if (mDefaultMoshiInstance == null) {
            synchronized (JsonUtils.class) {
                if (mDefaultMoshiInstance == null) {
                    mDefaultMoshiInstance = new Moshi.Builder().build();
                }
            }
        }
        return mDefaultMoshiInstance;
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        T val = null;
        try {
            // Empty or null input skips parsing and returns null, as does any parse error, which
            // is only logged; callers cannot tell the two apart.
            if (!TextUtils.isEmpty(json)) {
                JsonAdapter<T> adapter = getMoshiInstance().adapter(clazz);
                val = adapter.fromJson(json);
            }
        } catch (Exception e) {
            LogUtils.e("", e);
        }
        return val;
    }

    public static <T> String toJson(Class<T> clazz, T val) {
        String json = null;
        try {
            JsonAdapter<T> adapter = getMoshiInstance().adapter(clazz);
            // Errors from the adapter are logged and give null instead of a JSON string.
            json = adapter.toJson(val);
        } catch (Exception e) {
            LogUtils.e("", e);
        }
        return json;
    }
}
