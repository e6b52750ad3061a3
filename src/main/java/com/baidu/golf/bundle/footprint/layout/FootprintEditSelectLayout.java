/*
 * A recycler row that shows a title and a second text, with nothing to edit in place. Construction
 * inflates widget_footprint_edit_select into this layout, and updateData fills both texts through
 * the holder.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.bean.FootprintItem;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class FootprintEditSelectLayout extends RelativeLayout implements IFastLayout {
    public FootprintEditSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintEditSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintEditSelectLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_edit_select, this);
        ButterKnife.bind(this);
    }

    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        // Each text comes from the item under the field's name() and goes to the holder under the
        // field's value(). FF_TITLE and FF_TEXT are used here just as in the input row. A null
        // item leaves the row unchanged.
        if (item != null) {
            holder.setText(FootprintItem.FootprintField.FF_TITLE.value(), item.getString(FootprintItem.FootprintField.FF_TITLE.name()));
            holder.setText(FootprintItem.FootprintField.FF_TEXT.value(), item.getString(FootprintItem.FootprintField.FF_TEXT.name()));
        }
    }
}
