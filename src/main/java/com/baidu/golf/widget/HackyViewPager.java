/*
 * Wraps the support ViewPager so that an IllegalArgumentException thrown while it decides whether
 * to intercept a touch is caught and logged, and the touch is not stolen from the child.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 重载Viewpage
 * 用于Imageview缩放和viewpage滑动冲突的问题
 */
public class HackyViewPager extends ViewPager {
	/**
	 *
	 * @param context 上下文
	 */
	public HackyViewPager(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param attrs 属性集合
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.
	 * MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Starts false so that, when the superclass throws, the pager does not intercept and the
		// event goes on to the child view.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
