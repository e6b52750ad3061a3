/*
 * A dismissible hint row: it inflates widget_footprint_hint and hides itself when its close button
 * is tapped. It carries no item data, so updateData does nothing, and the row keeps whatever
 * visibility it has across updates.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class FootprintHintLayout extends RelativeLayout implements IFastLayout {
    public FootprintHintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintHintLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_hint, this);
        ButterKnife.bind(this);
    }

    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
    }

    @OnClick(R.id.actionClose)
    void onButtonClick(View view) {
        // GONE rather than INVISIBLE, so the row stops taking up space. Nothing in this class
        // makes it visible again.
        switch (view.getId()) {
            case R.id.actionClose: {
                setVisibility(GONE);
            }
        }
    }
}
