/*
 * Draws the child for the current item on top of its neighbours by overriding the child drawing
 * order. Custom ordering is switched on at construction. getChildDrawingOrder then remembers,
 * across successive calls, which child holds the current item and in which direction positions are
 * being asked for, and shifts the later children by one so the current one comes last.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.skeleton.component.pager.ViewPagerFixed;

/**
 * 需要对默认的VP里面的getChildDrawingOrder方法进行重写，因此重写一个类比较适合。
 */

public class ScoreViewPager extends ViewPagerFixed {
    public ScoreViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScoreViewPager(context);
    }

    public ScoreViewPager(final Context context) {
        super(context);
        initScoreViewPager(context);
    }

    private void initScoreViewPager(final Context context) {
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * State carried between calls in one drawing pass; mTmpOrder at Integer.MAX_VALUE means no
     * direction is known yet.
     */
    private int mTmpIndex = -1;
    private int mLastIndex = -1;
    private long mLastTime;
    private int mTmpOrder = Integer.MAX_VALUE;

    @Override
    protected int getChildDrawingOrder(final int childCount, int childIndex) {
        /**
         * 原则：将当前项放置在顶部，所以需要自定义图层顺序。
         * mTmpOrder != Integer.MAX_VALUE 的时候，在第一个和最后一个子项上使用mTmpIndex。
         */
        if (childCount > 0 && childIndex >= 0 && childIndex < childCount) {
            long currentTime = System.currentTimeMillis();
            // A call for the first or last position starts a new pass when at least 100 ms have
            // gone by since the previous call or no direction is pending.
            if ((currentTime - mLastTime >= 100 || mTmpOrder == Integer.MAX_VALUE) && (
                    childIndex == 0 || childIndex == childCount - 1)) {
                mTmpIndex = -1;
                mLastIndex = childIndex;
            }
            /**
             * 和上次的childIndex做差值来判断方向
             */
            if (childIndex != mLastIndex) {
                // The sign of the step gives the direction, so asking for position 1 right after
                // position 0 sets it to +1.
                mTmpOrder = childIndex - mLastIndex;
            }
            mLastTime = currentTime;
            mLastIndex = childIndex;
            // 真正开始处理
            View childView = getChildAt(childIndex);
            Object obj = childView.getTag();
            if (obj != null && obj instanceof ScoreBeans.HoleBean) {
                ScoreBeans.HoleBean itemBean = (ScoreBeans.HoleBean) obj;
                // 与CurrentItem在一起
                int cI = getCurrentItem();
                if (itemBean.index == cI) {
                    mTmpIndex = childIndex;
                }
            } else { // 其他的按照实际处理
                return childIndex;
            }
            int targetIndex = childIndex;
            // Once the current child has been seen, each later position draws its neighbour in the
            // pass direction. With three children and the current one at index 1, positions 0, 1,
            // 2 return 0, 2, then 1 from the step below, so it is drawn last.
            if (mTmpIndex >= 0) {
                if (mTmpOrder != Integer.MAX_VALUE) {
                    if (mTmpOrder > 0) {
                        targetIndex = childIndex + 1;
                    } else if (mTmpOrder < 0) {
                        targetIndex = childIndex - 1;
                    }

                } else {
                    if (childCount == 1) {
                        targetIndex = childIndex;
                    } else if (childIndex == 0) {
                        targetIndex = childIndex + 1;
                    } else {
                        targetIndex = childIndex - 1;
                    }
                }
            }
            // At the closing end of a pass the held current child is drawn, and the direction is
            // cleared for the next pass.
            if (mTmpOrder != Integer.MAX_VALUE && (childIndex == 0 || childIndex == childCount
                    - 1)) {
                targetIndex = mTmpIndex;
                mTmpOrder = Integer.MAX_VALUE;
            }
            // A negative target falls back to the natural order and clears the direction.
            if (targetIndex < 0) {
                mTmpOrder = Integer.MAX_VALUE;
                return childIndex;
            }

            return targetIndex;
        }
        if (childIndex < 0) {
            mTmpOrder = Integer.MAX_VALUE;
        }
        return childIndex;
    }

}
