/*
 * Shows a marker view with a number and a location label. Every constructor inflates the layout
 * into this frame and then binds the two text fields, so the setters can be called as soon as
 * construction returns.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintMarkerLayout2 extends FrameLayout {
    @Bind(R.id.itemNum)
    TextView mItemNum;
    @Bind(R.id.itemLocation)
    TextView mItemLocation;

    public FootprintMarkerLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FootprintMarkerLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintMarkerLayout2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation must come before binding, because the bind looks up ids among the children that
     * the inflate just added.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_marker2, this);
        ButterKnife.bind(this);
    }

    public void updateNumber(String num) {
        mItemNum.setText(num);
    }

    public void updateLocation(String location) {
        mItemLocation.setText(location);
    }

}
