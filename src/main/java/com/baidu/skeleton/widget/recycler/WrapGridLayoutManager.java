/*
 * Grid layout manager that sizes the RecyclerView to fit its content. Unless there are more items
 * than a positive mMaxCount, onMeasure measures the first item of each row through
 * measureScrapChild, sums the rows along the scroll axis, takes the cross-axis size from the first
 * item, then applies the measure spec. measureScrapChild takes each view from the recycler,
 * measures it with margins and hands it back, writing into the shared mMeasuredDimension array.
 */
package com.baidu.skeleton.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapGridLayoutManager extends GridLayoutManager {
    /**
     * Zero, as left by the two-argument constructor, means the wrap measuring is always used.
     */
    private int mMaxCount;
    /**
     * Scratch output of measureScrapChild: index 0 is width, 1 is height, both with margins;
     * overwritten on each call.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapGridLayoutManager(Context context, int spanCount, int maxCount) {
        super(context, spanCount);
        mMaxCount = maxCount;
    }

    public void onMeasure(RecyclerView.Recycler recycle, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With too many items the standard GridLayoutManager measurement is used instead.
        if (mMaxCount > 0 && getItemCount() > mMaxCount) {
            super.onMeasure(recycle, state, widthSpec, heightSpec);
            return;
        }
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Stepping by the span count measures one item per row; e.g. 3 spans and 7 items measure
        // positions 0, 3 and 6, so a vertical grid is three rows high and as wide as item 0 times
        // 3.
        for (int i = 0; i < getItemCount(); i += getSpanCount()) {
            measureScrapChild(recycle, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            // Along the scroll axis the row sizes add up. The cross-axis size comes from the first
            // item only, times the span count in a vertical grid.
            if (getOrientation() == HORIZONTAL) {
                width += mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height += mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0] * getSpanCount();
                }
            }
        }

        // On the cross axis an EXACTLY spec replaces the computed size; along the scroll axis the
        // summed size is kept.
        if (getOrientation() == VERTICAL) {
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                default:
                    break;
            }
        } else {
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
                default:
                    break;
            }
        }
        // Both sizes are then limited to the spec sizes.
        width = Math.min(widthSize, width);
        height = Math.min(heightSize, height);
        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycle, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // The recycler supplies the view, creating and binding it through the adapter when needed.
        View view = recycle.getViewForPosition(position);
        // If no view comes back, the array keeps the previous call's values.
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(),
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);
            // Margins are added so each entry is the space the item takes in the layout.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Handing the view back lets the later layout pass reuse it.
            recycle.recycleView(view);
        }
    }

}
