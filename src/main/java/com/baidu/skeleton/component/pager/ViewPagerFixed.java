/*
 * ViewPager whose swipe handling can be switched off. When mNoScroll is set, both touch hooks
 * return false without calling the parent, so drags are neither intercepted from children nor
 * turned into page scrolls. setCurrentItem still changes pages. An IllegalArgumentException from
 * the parent's touch handling is printed, and the event is reported as not handled.
 */
package com.baidu.skeleton.component.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @description 可禁止滑动的ViewPager
 */
public class ViewPagerFixed extends ViewPager {

    private boolean mNoScroll = false;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.mNoScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (!mNoScroll) {
                result = super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (!mNoScroll) {
                result = super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
