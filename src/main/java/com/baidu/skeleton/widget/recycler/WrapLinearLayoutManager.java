/*
 * Linear layout manager that sizes the RecyclerView to wrap its items, optionally capped at a
 * number of items. Its constructors turn off auto-measure so this onMeasure runs; it measures
 * every item through measureScrapChild, sums sizes along the orientation, takes the cross-axis
 * size from the first item, applies an EXACTLY cross-axis spec and the spec sizes, and finally
 * limits the scroll-axis size to mMaxDisplayItemCount times the first item's size.
 */
package com.baidu.skeleton.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch width and height, margins included, written by measureScrapChild and read right
     * after each call.
     */
    private int[] mMeasuredDimension = new int[2];
    /**
     * Zero or less means no item-count cap.
     */
    private int mMaxDisplayItemCount = 0;

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // recyclerview 23.2 measures LinearLayoutManager itself (auto-measure) and calls onMeasure
        // before the state knows the item count; this class measures its items itself.
        setAutoMeasureEnabled(false);
    }
    /**
     * Uses LinearLayoutManager's defaults, vertical and not reversed, with auto-measure also
     * turned off.
     */
    public WrapLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(false);
    }

    public void setMaxDisplayItemCount(int maxDisplayItemCount) {
        mMaxDisplayItemCount = maxDisplayItemCount;
    }

    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        // Every item is measured, not only the visible ones, so the cost grows with the item
        // count.
        for (int i = 0; i < getItemCount(); i ++) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            if (getOrientation() == HORIZONTAL) {
                width += mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }

                // Set once, at the first non-zero running width, normally item 0's width; it is
                // the per-item size the cap below uses, and maxHeight plays the same part for
                // vertical lists.
                if (maxWidth == 0) {
                    maxWidth = width;
                }
            } else {
                height += mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }

                if (maxHeight == 0) {
                    maxHeight= height;
                }
            }
        }

        if (getOrientation() == HORIZONTAL) {
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
                default:
                    break;
            }
        } else {
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                    break;
                default:
                    break;
            }
        }
        // The spec sizes cap the result before the item-count cap is applied.
        width = Math.min(widthSize, width);
        height = Math.min(heightSize, height);

        // E.g. vertical, 10 items each 48 px high, a 1000 px height spec and a cap of 3: height
        // sums to 480, stays 480 after the spec cap, then becomes min(480, 48 * 3) = 144. Only the
        // scroll axis is capped.
        if (mMaxDisplayItemCount > 0 && (maxWidth > 0 || maxHeight > 0)) {
            if (getOrientation() == HORIZONTAL) {
                width = Math.min(width, maxWidth * mMaxDisplayItemCount);
            } else {
                height = Math.min(height, maxHeight * mMaxDisplayItemCount);
            }
        }
        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycle, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // The recycler supplies the view, binding it through the adapter when needed; if none
        // comes back, the array keeps its earlier values.
        View view = recycle.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Handing the view back lets the later layout pass reuse it.
            recycle.recycleView(view);
        }
    }

}
