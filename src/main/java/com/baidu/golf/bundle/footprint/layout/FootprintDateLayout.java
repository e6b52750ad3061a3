/*
 * A recycler row that shows a title and a date. Construction inflates widget_footprint_date into
 * this layout. There are no bound fields, so updateData writes through the holder instead.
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

public class FootprintDateLayout extends RelativeLayout implements IFastLayout {
    public FootprintDateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintDateLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_date, this);
        ButterKnife.bind(this);
    }

    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        // For each field, the text is read from the item under the field's name() and handed to
        // the holder with the field's value() as the first argument. The other footprint rows use
        // the same pairing. A null item leaves the row unchanged.
        if (item != null) {
            holder.setText(FootprintItem.FootprintField.FF_TITLE.value(), item.getString(FootprintItem.FootprintField.FF_TITLE.name()));
            holder.setText(FootprintItem.FootprintField.FF_DATE.value(), item.getString(FootprintItem.FootprintField.FF_DATE.name()));
        }
    }
}
