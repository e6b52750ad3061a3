/*
 * Inflates its child layout, binds the image and title, then applies the image and title resources
 * given by XML attributes. Click listeners and tags are moved from the container onto the title
 * view.
 */
package com.baidu.skeleton.widget.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;

/**
 * 带图标和提示语的空结果提示组件
 */
public class FastEmptyLayout extends LinearLayout {
    @Bind(R.id.itemImage) ImageView mItemImage;
    @Bind(R.id.itemTitle) TextView mItemTitle;
    public FastEmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    public FastEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public FastEmptyLayout(Context context) {
        super(context);
        initLayout(context, null);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_fast_empty_layout, this);
        ButterKnife.bind(this);
        initAttrs(context, attrs);
    }

    /**
     * Reads the two attributes by position, index 0 as the image and 1 as the title, so this must
     * match the order in the FastEmptyLayout styleable. Missing attributes and a null attrs give
     * 0, which the setters ignore. The array is recycled only after both reads.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FastEmptyLayout);
        setEmptyImage(ta.getResourceId(0, 0));
        setEmptyTitle(ta.getResourceId(1, 0));
        ta.recycle();
    }

    public void setEmptyImage(int resId) {
        if (mItemImage != null && resId > 0) {
            mItemImage.setImageResource(resId);
        }
    }

    public void setEmptyTitle(int resId) {
        if (mItemTitle != null && resId > 0) {
            mItemTitle.setText(resId);
        }
    }

    /**
     * Only taps on the title fire the listener; taps elsewhere in the layout do not.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        if (mItemTitle != null) {
            mItemTitle.setOnClickListener(onClickListener);
        }
    }

    /**
     * The tag is stored on the title, so getTag on this layout does not return it, while a click
     * handler receiving the title view can read it.
     */
    @Override
    public void setTag(Object tag) {
        if (mItemTitle != null) {
            mItemTitle.setTag(tag);
        }
    }
}
