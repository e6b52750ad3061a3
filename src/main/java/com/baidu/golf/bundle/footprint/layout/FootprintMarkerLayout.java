/*
 * A small bubble view holding one line of text. It is not an IFastLayout, so nothing here feeds it
 * from an IRecyclerItem. Callers set the text with updateText and pick one of two bubble
 * backgrounds with updateBackground; both rely on the views bound in init.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintMarkerLayout extends FrameLayout {
    @Bind(R.id.itemContainer)
    View mItemContainer;
    @Bind(R.id.itemText)
    TextView mItemText;

    public FootprintMarkerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintMarkerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintMarkerLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_marker, this);
        ButterKnife.bind(this);
    }

    public void updateText(String text) {
        mItemText.setText(text);
    }

    /**
     * true selects marker_bubble_current and false selects marker_bubble_icon. The drawable goes
     * on the container, not on the text view.
     */
    public void updateBackground(boolean current) {
        mItemContainer.setBackgroundResource(current ? R.drawable.marker_bubble_current:R.drawable.marker_bubble_icon);
    }
}
