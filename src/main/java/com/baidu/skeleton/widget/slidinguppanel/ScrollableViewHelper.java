/*
 * Estimates how far a scrollable view is from its top edge (when sliding up) or from its bottom
 * edge (otherwise), in pixels, for ScrollView, ListView, RecyclerView and
 * PullToRefreshRecyclerView. One method tests the view's type branch by branch and returns 0 for
 * null, unmatched, childless or adapterless views. The list-style branches assume every item is as
 * tall as the attached edge item they measure, so the results are estimates when rows vary in
 * height. No state is kept between calls.
 */
package com.baidu.skeleton.widget.slidinguppanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import library.PullToRefreshRecyclerView;

/**
 * 监听ScrollView, ListView, RecyclerView和 PullToRefreshRecyclerView的滑动状态
 * 
 */
public class ScrollableViewHelper {
    public ScrollableViewHelper() {
    }

    /**
     * Force to get ScrollView or ListView scroll position
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        // A null view reports 0, the same value as a view resting exactly at the edge.
        if (scrollableView == null) {
            return 0;
        }

        //FIXME: check ScrollView is work properly
        if (scrollableView instanceof ScrollView) {
            // For the distance from the top, ScrollView exposes scrollY directly.
            if (isSlidingUp) {
                return scrollableView.getScrollY();
            } else {
                ScrollView topScrollView = (ScrollView) scrollableView;
                View scrollViewChild = topScrollView.getChildAt(0);

                // Distance still below the window is the child's bottom minus the window's bottom.
                // For example, a child bottom of 2000, a height of 800 and a scrollY of 900 give
                // 300.
                return scrollViewChild.getBottom() - (topScrollView.getHeight() + topScrollView.getScrollY());
            }
        }

        // The child-count check makes getChildAt(0) below return a view. An empty list falls
        // through to the later checks and ends at 0.
        if (scrollableView instanceof ListView
                && (((ListView) scrollableView).getChildCount() > 0) ) {
            ListView topListView = (ListView) scrollableView;
            if (topListView.getAdapter() == null) {
                return 0;
            } else {
                if (isSlidingUp) {
                    View firstChild = topListView.getChildAt(0);
                    // Rows above times the first row's height, plus how far that row sticks out
                    // above the top. For example, position 3, height 100 and top -40 give 340.
                    return topListView.getFirstVisiblePosition()
                            * firstChild.getHeight() - firstChild.getTop();
                } else {
                    View lastChild = topListView.getChildAt(topListView.getChildCount() - 1);
                    int lastChildBottom = lastChild.getBottom();
                    int listBottom = topListView.getBottom();
                    int lastPosition = topListView.getLastVisiblePosition();
                    // The last row's bottom, plus the unseen rows after it times its height, minus
                    // the list's bottom. For example, 20 items, last position 9, bottom 1050,
                    // height 100 and list bottom 1000 give 1050.
                    int scrollY = lastChildBottom + (topListView.getAdapter().getCount() - lastPosition - 1)
                            * lastChild.getHeight() - listBottom;

                    return scrollY;
                }
            }
        }

        // Same estimate as the ListView branch, but it uses the layout manager's decorated sizes,
        // so item decorations count toward each item's height.
        if (scrollableView instanceof RecyclerView
                &&(((RecyclerView) scrollableView).getChildCount() > 0)) {
            RecyclerView topRecyclerView = (RecyclerView) scrollableView;
            RecyclerView.LayoutManager layoutManager = topRecyclerView.getLayoutManager();

            if (topRecyclerView.getAdapter() == null) {
                return 0;
            } else {
                if (isSlidingUp) {
                    View firstChild = topRecyclerView.getChildAt(0);
                    // For example, position 5, decorated height 120 and decorated top -30 give
                    // 630.
                    return topRecyclerView.getChildPosition(firstChild)
                            * layoutManager.getDecoratedMeasuredHeight(firstChild)
                            - layoutManager.getDecoratedTop(firstChild);
                } else {
                    View lastChild = topRecyclerView.getChildAt(topRecyclerView.getChildCount() - 1);
                    int lastChildBottom = layoutManager.getDecoratedBottom(lastChild);
                    int listBottom = topRecyclerView.getBottom();
                    // For example, 30 items, last position 14, decorated bottom 900, height 120
                    // and view bottom 880 give 1820.
                    int scrollY = lastChildBottom + (topRecyclerView.getAdapter().getItemCount() - topRecyclerView.getChildPosition(lastChild) - 1)
                            * (layoutManager.getDecoratedMeasuredHeight(lastChild)) - listBottom;

                    return scrollY;
                }
            }
        }

        // Unwraps the inner RecyclerView through getRefreshableView and applies the same
        // RecyclerView arithmetic to it.
        if (scrollableView instanceof PullToRefreshRecyclerView
                &&(((PullToRefreshRecyclerView) scrollableView).getRefreshableView().getChildCount() > 0)) {
            RecyclerView topRecyclerView = ((PullToRefreshRecyclerView) scrollableView).getRefreshableView();
            RecyclerView.LayoutManager layoutManager = topRecyclerView.getLayoutManager();

            if (topRecyclerView.getAdapter() == null) {
                return 0;
            } else {
                if (isSlidingUp) {
                    View firstChild = topRecyclerView.getChildAt(0);
                    return topRecyclerView.getChildPosition(firstChild)
                            * layoutManager.getDecoratedMeasuredHeight(firstChild)
                            - layoutManager.getDecoratedTop(firstChild);
                } else {
                    View lastChild = topRecyclerView.getChildAt(topRecyclerView.getChildCount() - 1);
                    int lastChildBottom = layoutManager.getDecoratedBottom(lastChild);
                    int listBottom = topRecyclerView.getBottom();
                    int scrollY = lastChildBottom + (topRecyclerView.getAdapter().getItemCount() - topRecyclerView.getChildPosition(lastChild) - 1)
                            * (layoutManager.getDecoratedMeasuredHeight(lastChild)) - listBottom;

                    return scrollY;
                }
            }
        }

        // Any other view type, or a list with no attached children, reports 0.
        return 0;
    }
}
