/*
 * Event that reports a toolbar action, carrying the action's id and action id in its bundle and
 * the sender as its tag.
 */
package com.baidu.skeleton.event;

import android.os.Bundle;

import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.util.BundleHelper;

public class ToolbarActionEvent extends SkeletonEvent {

    public ToolbarActionEvent() {
        super();
    }

    public ToolbarActionEvent(Bundle bundle) {
        super(bundle);
    }

    public ToolbarActionEvent(Object tag, Bundle bundle) {
        super(tag, bundle);
    }

    /**
     * The two values go under separate keys, the id property name and the actionId property name,
     * so a receiver must read each by its own key.
     */
    public static ToolbarActionEvent createToolbarActionEvent(Object fromTag, int id, int actionId) {
        Bundle bundle = new BundleHelper()
                .putInt(FrameProp.FramePropType.id.name(), id)
                .putInt(FrameProp.FramePropType.actionId.name(), actionId)
                .build();
        return new ToolbarActionEvent(fromTag, bundle);
    }
}
