/*
 * Base for units that share an init, resume, pause and release lifecycle, each step taking a
 * Bundle. Each unit collects its results as key/value pairs in its BundleHelper. Subclasses store
 * outputs with the chained put methods, and callers read them back with getResult or convert them
 * with doTransform.
 */
package com.baidu.skeleton.neuron;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.skeleton.util.BundleHelper;
import com.lidroid.xutils.util.LogUtils;

public abstract class NeuronCell {

    protected Context mContext;

    /*Data handler*/
    protected BundleHelper mBundleHelper = BundleHelper.createHelper();

    public NeuronCell(Context context) {
        mContext = context;
    }

    public abstract void doInit(Bundle bundle);

    public abstract void doResume(Bundle bundle);

    public abstract void doRelease(Bundle bundle);

    public abstract void doPause(Bundle bundle);

    public NeuronCell putString(String key, String value) {
        mBundleHelper.putString(key, value);
        return this;
    }

    public NeuronCell putBoolean(String key, boolean value) {
        mBundleHelper.putBoolean(key, value);
        return this;
    }

    public NeuronCell putInt(String key, int value) {
        mBundleHelper.putInt(key, value);
        return this;
    }

    public NeuronCell putLong(String key, long value) {
        mBundleHelper.putLong(key, value);
        return this;
    }

    /**
     * Returns null when the key is missing, the stored value is null, the transformer is null or
     * the transform throws. Exceptions are logged, not rethrown.
     */
    public <S, D> D doTransform(String key, INeuronTransformer<S, D> transformer) {
        D dirData = null;
        try {
            S sourceData = getResult(key);
            if (sourceData != null && transformer != null) {
                dirData = transformer.onTransform(sourceData);
            }
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }
        return dirData;
    }

    /**
     * Returns null for an empty key or a missing key. The cast to T is unchecked, so a wrong type
     * is not caught in this try block; it fails where the caller uses the value as its concrete
     * type.
     */
    public <T> T getResult(String key) {
        T data = null;
        try {
            if (!TextUtils.isEmpty(key) && mBundleHelper.build().containsKey(key)) {
                data = (T) mBundleHelper.build().get(key);
            }
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }
        return data;
    }
}
