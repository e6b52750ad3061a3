package com.baidu.skeleton.widget.wheel.kankan;

/**
 * Told when the current item of a WheelView changes, by a scroll or by setCurrentItem.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel the wheel whose current item changed
     * @param oldValue the index before
     * @param newValue the index now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
