/*
 * Item decoration that adds space around items. In space-only mode, the default, it uses the grid
 * or linear shape to find which sides of an item face a neighbour and insets only those, leaving
 * the list's outer edges flush; other layout managers, or space-only off, get the inset on every
 * side.
 */
package com.baidu.skeleton.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class InsetDecoration extends RecyclerView.ItemDecoration {
    private int mInsets;
    private boolean mSpaceOnly;

    public InsetDecoration(Context context, int insetsDp) {
        mSpaceOnly = true;
        // Used as the pixel offset as given; each side becomes this value times a 0 or 1 factor.
        mInsets = insetsDp;
    }

    public void setSpaceOnly(boolean spaceOnly) {
        mSpaceOnly = spaceOnly;
    }

    private int computeRow(int position, int column) {
        return position / column;
    }

    private int computeColumn(int position, int column) {
        return position % column;
    }

    /**
     * In case of grid layout, we need to calculate which of the 4 sides need inset
     */
    private Rect computeGridFactor(GridLayoutManager lm, int position) {
        // Factors start at 1 and are zeroed at the grid edges: row 0 loses its top, the last row
        // its bottom, column 0 its left, the last column its right. E.g. 3 spans, 7 items:
        // position 4 is row 1, column 1 and keeps all four sides; position 6 is row 2, the last
        // row (6 / 3), column 0, so its left and bottom are 0.
        int count = lm.getItemCount();
        int column = lm.getSpanCount();
        Rect rect = new Rect(1, 1, 1, 1);

        int row = computeRow(position, column);
        int col = computeColumn(position, column);

        int lastRow = computeRow(count - 1, column);
        if (row == 0) {
            rect.top = 0;
        }

        if (row == lastRow) {
            rect.bottom = 0;
        }

        if (col == 0) {
            rect.left = 0;
        }

        if (col == column - 1) {
            rect.right = 0;
        }

        return rect;
    }

    /**
     * In case of linear layout, we need to calculate the 2 sides that need inset
     */
    private Rect computeLinearFactor(LinearLayoutManager lm, int position) {
        int count = lm.getItemCount();
        Rect rect = new Rect(1, 1, 1, 1);

        // Horizontal lists never inset top or bottom and vertical lists never left or right; the
        // first item loses its leading side and the last its trailing side, so two neighbours
        // together leave a gap of twice mInsets.
        if (lm.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            rect.bottom = 0;
            rect.top = 0;
            if (position == 0) {
                rect.left = 0;
            }

            if (position == (count - 1)) {
                rect.right = 0;
            }
        } else {
            rect.right = 0;
            rect.left = 0;
            if (position == 0) {
                rect.top = 0;
            }

            if (position == (count - 1)) {
                rect.bottom = 0;
            }
        }

        return rect;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mSpaceOnly) {
            // Adapter position of this child, compared against the layout manager's item count.
            int position = parent.getChildPosition(view);
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the grid test must come first or
            // grids would get linear factors.
            if (lm instanceof GridLayoutManager) {
                Rect factor = computeGridFactor((GridLayoutManager)lm, position);
                outRect.set(mInsets * factor.left,
                            mInsets * factor.top,
                            mInsets  * factor.right,
                            mInsets  * factor.bottom);
            } else if (lm instanceof LinearLayoutManager) {
                Rect factor = computeLinearFactor((LinearLayoutManager)lm, position);
                outRect.set(mInsets * factor.left,
                            mInsets * factor.top,
                            mInsets  * factor.right,
                            mInsets  * factor.bottom);
            } else {
                outRect.set(mInsets, mInsets, mInsets, mInsets);
            }
        } else {
            // With space-only off every item gets the full inset on all four sides, outer edges
            // included.
            outRect.set(mInsets, mInsets, mInsets, mInsets);
        }
    }
}
