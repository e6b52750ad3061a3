package com.baidu.skeleton.widget.swipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the open/closed state of swipe rows in a recycled list by item id, so a recycled row
 * shows the state of the item it is bound to. With setOpenOnlyOne(true), dragging or opening one
 * row closes every other.
 */
public class ViewBinderHelper {

    private final Map<String, Integer> mMapStates = new HashMap<String, Integer>();

    private final Map<String, SwipeRevealLayout> mMapLayouts = new HashMap<String, SwipeRevealLayout>();

    private boolean mOpenOnlyOne = false;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /**
     * Binds a row to the item id and puts it in the item's state without animation. The drag
     * lock of the row is left as it is.
     */
    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        if (swipeLayout == null || id == null) {
            return;
        }
        // A recycled row leaves the id it showed before.
        List<String> oldIds = new ArrayList<String>();
        for (Map.Entry<String, SwipeRevealLayout> entry : mMapLayouts.entrySet()) {
            if (entry.getValue() == swipeLayout) {
                oldIds.add(entry.getKey());
            }
        }
        for (String oldId : oldIds) {
            mMapLayouts.remove(oldId);
        }
        mMapLayouts.put(id, swipeLayout);

        swipeLayout.abortAnimation();
        swipeLayout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {
            @Override
            public void onDragStateChanged(int state) {
                mMapStates.put(id, state);
                if (mOpenOnlyOne && state != SwipeRevealLayout.STATE_CLOSE
                        && state != SwipeRevealLayout.STATE_CLOSING) {
                    closeOthers(id);
                }
            }
        });

        Integer state = mMapStates.get(id);
        if (state != null && (state == SwipeRevealLayout.STATE_OPEN || state == SwipeRevealLayout.STATE_OPENING)) {
            swipeLayout.open(false);
        } else {
            mMapStates.put(id, SwipeRevealLayout.STATE_CLOSE);
            swipeLayout.close(false);
        }
    }

    /**
     * Closes the row of the item with animation.
     */
    public void closeLayout(String id) {
        closeLayout(id, true);
    }

    /**
     * Marks the item closed and closes its row, if one is bound to it.
     */
    public void closeLayout(String id, boolean animation) {
        mMapStates.put(id, SwipeRevealLayout.STATE_CLOSE);
        SwipeRevealLayout layout = mMapLayouts.get(id);
        if (layout != null) {
            layout.close(animation);
        }
    }

    private void closeOthers(String id) {
        for (String otherId : new ArrayList<String>(mMapStates.keySet())) {
            if (otherId.equals(id)) {
                continue;
            }
            Integer state = mMapStates.get(otherId);
            if (state != null && state != SwipeRevealLayout.STATE_CLOSE) {
                closeLayout(otherId, true);
            }
        }
    }
}
