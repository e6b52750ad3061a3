/*
 * Tab view that inflates its own layout, binds its title text view and centres its content
 * horizontally. setTag and setOnClickListener are applied to both the tab and its title. A tap on
 * either one reaches the same listener, and the clicked view carries the same tag.
 */
package com.baidu.skeleton.component.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;

/**
 * @description 可配置图标和样式的Tab控件
 */
public class CptTabItem extends LinearLayout {

    @Bind(R.id.tabTitle)
    protected TextView mTabTitle;

    public CptTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CptTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CptTabItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind, which looks up tabTitle among the views
        // just added. Every constructor runs this, so mTabTitle is set before any setter is
        // called.
        LayoutInflater.from(context).inflate(R.layout.widget_tab_item, this);
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setTabText(String text) {
        mTabTitle.setText(text);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        mTabTitle.setTag(tag);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mTabTitle.setOnClickListener(l);
    }
}
