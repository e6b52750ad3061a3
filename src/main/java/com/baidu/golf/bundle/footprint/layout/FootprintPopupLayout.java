/*
 * Lays out one vertical row per item: a label row for types 2 and 4, a club row for type 3, and
 * nothing for any other type. Each row is tagged with its item and given the listener stored by
 * setOnClickListener, so the click handler can read back which item was chosen. The listener has
 * to be set before updateData, because it is copied onto rows only when they are built.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.List;

public class FootprintPopupLayout extends LinearLayout {

    private View.OnClickListener mInnerOnClickListener;

    public FootprintPopupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FootprintPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintPopupLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
    }

    /**
     * A null list adds nothing. Each call appends rows after the existing children without
     * removing any, and all rows share one layout params object: full width, and the fixed item
     * height from resources.
     */
    public void updateData(List<IRecyclerItem> items) {
        if (items != null) {
            int height = getContext().getResources().
                    getDimensionPixelSize(R.dimen.footprint_popup_item_height);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    IRecyclerItem item = items.get(i);
                    switch (item.getType()) {
                        case 2:
                        case 4:
                            FootprintLabelLayout labelLayout = new FootprintLabelLayout(getContext());
                            labelLayout.updateData(null, item);
                            labelLayout.setTag(item);
                            labelLayout.setOnClickListener(mInnerOnClickListener);
                            addView(labelLayout, layoutParams);
                            break;
                        case 3:
                            FootprintClubLayout clubLayout = new FootprintClubLayout(getContext());
                            clubLayout.updateData(null, item);
                            clubLayout.setTag(item);
                            clubLayout.setOnClickListener(mInnerOnClickListener);
                            addView(clubLayout, layoutParams);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Stores the listener for the rows instead of registering it on this layout, so this layout
     * gets no listener of its own, and rows built earlier keep whatever listener they were given.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mInnerOnClickListener = l;
    }

}
