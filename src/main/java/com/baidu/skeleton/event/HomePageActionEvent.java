/*
 * Event that carries one integer action id in its bundle, with the sender as its tag. The static
 * factory fills the bundle so that callers never handle the key themselves.
 */
package com.baidu.skeleton.event;

import android.os.Bundle;

import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.util.BundleHelper;

public class HomePageActionEvent extends SkeletonEvent {

    public HomePageActionEvent() {
        super();
    }

    public HomePageActionEvent(Bundle bundle) {
        super(bundle);
    }

    public HomePageActionEvent(Object tag, Bundle bundle) {
        super(tag, bundle);
    }

    /**
     * Stores actionId under FramePropType.actionId.name(), so a receiver must read it with that
     * same enum name as the key.
     */
    public static HomePageActionEvent createHomePageActionEvent(Object fromTag, int actionId) {
        Bundle bundle = new BundleHelper()
                .putInt(FrameProp.FramePropType.actionId.name(), actionId)
                .build();
        return new HomePageActionEvent(fromTag, bundle);
    }
}
