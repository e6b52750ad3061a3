/*
 * A label row in the footprint list with a title, a "more" view and a divider line. Construction
 * inflates widget_footprint_label and binds the three views. updateData sets the title and shows
 * or hides the two extra views from values stored in the item.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.bean.FootprintItem;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class FootprintLabelLayout extends RelativeLayout implements IFastLayout {
    @Bind(R.id.itemTitle)
    TextView mItemTitle;
    @Bind(R.id.itemMore)
    View mItemMore;
    @Bind(R.id.itemLine)
    View mItemLine;

    public FootprintLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintLabelLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_label, this);
        ButterKnife.bind(this);
    }

    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        // Both visibility values go straight to setVisibility, so the item must hold View.VISIBLE,
        // INVISIBLE or GONE under FF_MORE_VISIBILITY and FF_LINE_VISIBILITY. A null item leaves
        // the row unchanged.
        if (item != null) {
            mItemTitle.setText(item.getString(FootprintItem.FootprintField.FF_TITLE.name()));
            mItemMore.setVisibility(item.getInt(FootprintItem.FootprintField.FF_MORE_VISIBILITY.name()));
            mItemLine.setVisibility(item.getInt(FootprintItem.FootprintField.FF_LINE_VISIBILITY.name()));
        }
    }
}
