/*
 * Base event that pairs a sender tag with a Bundle of parameters, which subclasses fill through
 * their factories.
 */
package com.baidu.skeleton.event;

import android.os.Bundle;

public class SkeletonEvent {

    private Object mTag;
    private Bundle mBundle;

    public SkeletonEvent() {
        this(null, null);
    }

    public SkeletonEvent(Object tag, Bundle bundle) {
        mTag = tag;
        // A null bundle is replaced by an empty one at construction only; setBundle stores
        // whatever it is given, including null.
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public SkeletonEvent(Bundle bundle) {
        this(null, bundle);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
