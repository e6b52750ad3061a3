/*
 * Event that carries one integer action id in its bundle, with the sender as its tag. Its factory
 * builds that bundle under the actionId property name.
 */
package com.baidu.skeleton.event;

import android.os.Bundle;

import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.util.BundleHelper;

public class ScoreUploadEvent extends SkeletonEvent {

    /**
     * There is no explicit super() here, so Java calls SkeletonEvent() implicitly and the bundle
     * still starts empty and non-null.
     */
    public ScoreUploadEvent() {
    }

    public ScoreUploadEvent(Bundle bundle) {
        super(bundle);
    }

    public ScoreUploadEvent(Object tag, Bundle bundle) {
        super(tag, bundle);
    }

    public static ScoreUploadEvent createScoreUploadEvent(Object fromTag, int actionId) {
        Bundle bundle = new BundleHelper()
                .putInt(FrameProp.FramePropType.actionId.name(), actionId)
                .build();
        return new ScoreUploadEvent(fromTag, bundle);
    }
}
