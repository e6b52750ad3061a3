/*
 * A recycler row for one round at a club, showing a gross score, a date and a divider line.
 * Construction inflates widget_footprint_club into this layout and binds its three child views.
 * updateData then copies values out of an IRecyclerItem, looked up by the names of FootprintField
 * constants.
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

public class FootprintClubLayout extends RelativeLayout implements IFastLayout {
    @Bind(R.id.itemGrossScore)
    TextView mItemGrossScore;
    @Bind(R.id.itemDate)
    TextView mItemDate;
    @Bind(R.id.itemLine)
    View mItemLine;

    public FootprintClubLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintClubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintClubLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Must run before updateData, which writes straight into the bound fields.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_club, this);
        ButterKnife.bind(this);
    }

    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        // A null item leaves the row as it was. The line visibility goes straight to
        // setVisibility, so the item has to store View.VISIBLE, INVISIBLE or GONE under
        // FF_LINE_VISIBILITY.
        if (item != null) {
            String grossScore = item.getString(FootprintItem.FootprintField.FF_GROSS_SCORE.name());
            mItemGrossScore.setText(grossScore);
            mItemDate.setText(item.getString(FootprintItem.FootprintField.FF_DATE.name()));
            mItemLine.setVisibility(item.getInt(FootprintItem.FootprintField.FF_LINE_VISIBILITY.name()));
        }
    }
}
