/*
 * Builds toolbar-change events whose bundle always holds an actionType string that names the kind
 * of change, plus that kind's fields. The field is a title, the id, icon resource and text of the
 * normal or extra action, or a visibility flag for one of the two action slots. A receiver can
 * branch on actionType to learn which keys are present.
 */
package com.baidu.skeleton.event;

import android.os.Bundle;

import com.baidu.golf.R;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.util.BundleHelper;

public class ToolbarChangedEvent extends SkeletonEvent {

    public ToolbarChangedEvent() {
        super();
    }

    public ToolbarChangedEvent(Bundle bundle) {
        super(bundle);
    }

    public ToolbarChangedEvent(Object tag, Bundle bundle) {
        super(tag, bundle);
    }

    /**
     * For a title change, actionType is changeTitle and the text goes under title; no id is
     * stored.
     */
    public static ToolbarChangedEvent createToolbarChangedBundle(Object fromTag, String title) {
        Bundle bundle = new BundleHelper()
                .putString(FrameProp.FramePropType.title.name(), title)
                .putString(FrameProp.FramePropType.actionType.name(), FrameProp.FramePropType.changeTitle.name())
                .build();
        return new ToolbarChangedEvent(fromTag, bundle);
    }

    /**
     * Delegates with resId 0, so the stored resource id is 0 and only the text is set.
     */
    public static ToolbarChangedEvent createToolbarChangedBundle(Object fromTag, int id, String text, boolean isExtra) {
        return createToolbarChangedBundle(fromTag, id, 0, text, isExtra);
    }

    /**
     * isExtra picks one of two parallel key sets: actionExtraId, ResId and Text with
     * changeActionExtra, or actionId, ResId and Text with changeAction. For example,
     * isExtra=false, id=5, text "Save" gives changeAction, actionId 5, actionText "Save".
     */
    public static ToolbarChangedEvent createToolbarChangedBundle(Object fromTag, int id, int resId, String text, boolean isExtra) {
        Bundle bundle;

        if (isExtra) {
            bundle = new BundleHelper()
                    .putString(FrameProp.FramePropType.actionType.name(), FrameProp.FramePropType.changeActionExtra.name())
                    .putInt(FrameProp.FramePropType.actionExtraId.name(), id)
                    .putInt(FrameProp.FramePropType.actionExtraResId.name(), resId)
                    .putString(FrameProp.FramePropType.actionExtraText.name(), text)
                    .build();
        } else {
            bundle = new BundleHelper()
                    .putString(FrameProp.FramePropType.actionType.name(), FrameProp.FramePropType.changeAction.name())
                    .putInt(FrameProp.FramePropType.actionId.name(), id)
                    .putInt(FrameProp.FramePropType.actionResId.name(), resId)
                    .putString(FrameProp.FramePropType.actionText.name(), text)
                    .build();
        }
        return new ToolbarChangedEvent(fromTag, bundle);
    }

    /**
     * Targets a whole slot: id is R.id.actionExtra or R.id.actionNormal, chosen by isExtra, and
     * actionVisibility holds isVisible.
     */
    public static ToolbarChangedEvent createToolbarChangedBundle(Object fromTag, boolean isExtra, boolean isVisible) {
        Bundle bundle = new BundleHelper()
                .putString(FrameProp.FramePropType.actionType.name(), FrameProp.FramePropType.changeActionVisibility.name())
                .putInt(FrameProp.FramePropType.id.name(), isExtra ? R.id.actionExtra : R.id.actionNormal)
                .putBoolean(FrameProp.FramePropType.actionVisibility.name(), isVisible)
                .build();
        return new ToolbarChangedEvent(fromTag, bundle);
    }
}
