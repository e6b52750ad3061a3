/*
 * Item decoration that draws divider lines over the visible children. The constructor accepts only
 * LinearLayoutManager's VERTICAL or HORIZONTAL or ORIENTATION_BOTH: vertical draws a line under
 * each child, horizontal a line after each child's right edge, and both draws a bottom and a right
 * line inside each child's bounds. One shared Paint with width mItemSize draws every line, and
 * setAlignId can indent vertical dividers to start at a chosen view inside each child.
 */
package com.baidu.skeleton.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Differs from LinearLayoutManager's HORIZONTAL (0) and VERTICAL (1), so onDrawOver's default
     * branch handles it.
     */
    public static final int ORIENTATION_BOTH = 10;

    private int mOrientation = LinearLayoutManager.VERTICAL;
    private int mItemSize = 1;
    private Paint mPaint;
    /**
     * As an ARGB int, -1 is opaque white, the colour until setLineColor is called.
     */
    private int mLineColor = -1;
    private int mAlignId;

    public LineItemDecoration(Context context, int orientation) {
        mOrientation = orientation;

        if (mOrientation != LinearLayoutManager.HORIZONTAL
                && mOrientation != LinearLayoutManager.VERTICAL
                && mOrientation != ORIENTATION_BOTH) {
            // Other values are rejected here, so mOrientation always holds one of the three
            // accepted values.
            throw new IllegalArgumentException("Param invalid");
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mItemSize);
    }

    public void setAlignId(int id) {
        // An id of 0 or less turns alignment off, since drawVertical checks mAlignId > 0.
        mAlignId = id;
    }

    public void setLineColor(int color) {
        if (mPaint != null) {
            mLineColor = color;
            mPaint.setColor(mLineColor);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the children draw, so the lines sit on top of item content.
        switch (mOrientation) {
            case LinearLayoutManager.VERTICAL:
                drawVertical(c, parent);
                break;
            case LinearLayoutManager.HORIZONTAL:
                drawHorizontal(c, parent);
                break;
            default:
                drawBoth(c, parent);
                break;
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // One Rect is reused for every child and reset before each mapping.
        final Rect rect = new Rect();
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits in the last mItemSize pixels above the child's bottom margin edge and
            // spans the parent's width inside its padding.
            final int bot = child.getBottom() + params.bottomMargin;
            final int top = bot -  mItemSize;
            int viewLeft = left;
            // The last visible child always starts at the left padding; the others start at the
            // left of the view with mAlignId inside them, when found.
            if (mAlignId > 0 && i < childCount -1) {
                View v = child.findViewById(mAlignId);

                if (v != null) {
                    // Uses the view's left in the RecyclerView's own coordinates.
                    rect.set(0, 0, v.getWidth(), v.getHeight());
                    parent.offsetDescendantRectToMyCoords(v, rect);
                    viewLeft = rect.left;
                }
            }

            canvas.drawLine(viewLeft, top, right, bot, mPaint);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bot = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each line starts at the child's right margin edge and runs the parent's height
            // inside its top and bottom padding.
            final int curLeft = child.getRight() + params.rightMargin;
            final int right = curLeft + mItemSize;
            canvas.drawLine(curLeft, top, right, bot, mPaint);
        }
    }

    private void drawBoth(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getTop();
            int bot = child.getBottom();

            // Margins and padding are ignored here; both lines are drawn mItemSize inside the
            // child's own bottom and right edges.
            canvas.drawLine(left, bot - mItemSize, right, bot - mItemSize, mPaint);
            canvas.drawLine(right - mItemSize, top, right - mItemSize, bot, mPaint);
        }
    }
}
