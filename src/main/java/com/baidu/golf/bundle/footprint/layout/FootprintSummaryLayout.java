/*
 * Shows three statistics values in an inflated summary layout, taken from an item whose tag is a
 * StatisticBean, and a recycler adapter fills it through the IFastLayout updateData call. Every
 * constructor inflates the layout and then binds the fields.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.bean.FootprintBeans;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class FootprintSummaryLayout extends RelativeLayout implements IFastLayout {
    @Bind(R.id.itemValue1)
    protected TextView mItemValue1;
    @Bind(R.id.itemValue2)
    protected TextView mItemValue2;
    @Bind(R.id.itemValue3)
    protected TextView mItemValue3;

    public FootprintSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FootprintSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintSummaryLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_summary, this);
        ButterKnife.bind(this);
    }

    /**
     * All three fields are cleared first, so a reused view never keeps the previous item's values;
     * they stay blank when the item is null or its tag is not a StatisticBean. The holder argument
     * is not used.
     */
    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        mItemValue1.setText(null);
        mItemValue2.setText(null);
        mItemValue3.setText(null);
        if (item != null) {
            Object value = item.getTag();
            if (value != null && value instanceof FootprintBeans.StatisticBean) {
                FootprintBeans.StatisticBean bean = (FootprintBeans.StatisticBean) value;
                // Values go to the first, second and third fields in order: club count, total
                // count, handicap.
                mItemValue1.setText(bean.clubCount);
                mItemValue2.setText(bean.totalCount);
                mItemValue3.setText(bean.handicap);
            }
        }
    }

}
