/*
 * Single-message layout that inflates its own child view, binds the title, and moves text, click
 * listener and tag onto that title view.
 */
package com.baidu.skeleton.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FastErrorLayout extends LinearLayout {
    @Bind(R.id.itemTitle) TextView mItemTitle;
    public FastErrorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    public FastErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public FastErrorLayout(Context context) {
        super(context);
        initLayout(context, null);
    }

    /**
     * Binding must follow the inflate so itemTitle exists; attrs is unused.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_fast_error_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * A resId of 0 or less is ignored, keeping the inflated default text.
     */
    public void setEmptyTitle(int resId) {
        if (mItemTitle != null && resId > 0) {
            mItemTitle.setText(resId);
        }
    }

    /**
     * Only the title receives the listener, so taps beside it do nothing.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        if (mItemTitle != null) {
            mItemTitle.setOnClickListener(onClickListener);
        }
    }

    /**
     * Tag goes to the title, so a click handler receiving that view can read it; getTag on this
     * layout does not return it.
     */
    @Override
    public void setTag(Object tag) {
        if (mItemTitle != null) {
            mItemTitle.setTag(tag);
        }
    }
}
