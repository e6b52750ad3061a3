package com.baidu.golf.widget;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
	
    /**
     * Callback method to be invoked when current item changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     * @param wheel the wheel view
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
