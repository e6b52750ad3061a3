/*
 * A row inflated from a layout, showing a title, a "new" indicator that starts hidden and a "more"
 * indicator. The title comes from the first ActionItem styleable attribute in XML or from
 * setTitle. setNew reveals the "new" indicator, and setEnabled passes the enabled state on to the
 * row's container and the "more" indicator.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.golf.R;

public class ActionItemView extends RelativeLayout {

    private TextView tvTitle;
    private ImageView ivIndicatorNew;
    private ImageView ivIndicatorMore;
    private String title;

    public ActionItemView(Context context) {
        super(context);
        init();
    }

    public ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionItem);
        // Read before init so init can put it on the text view; with the one-argument constructor
        // it stays null and the title starts empty.
        title = a.getString(0);
        a.recycle();

        init();
    }

    public void setTitle(String title) {
        // Updates only the text view, not the title field.
        tvTitle.setText(title);
    }

    private void init() {
        int layout = R.layout.layout_action_item;
        LayoutInflater.from(getContext()).inflate(layout, this);
        tvTitle = (TextView) findViewById(R.id.action_item_title);
        ivIndicatorNew = (ImageView) findViewById(R.id.action_item_indicator_new);
        ivIndicatorMore = (ImageView) findViewById(R.id.action_item_indicator_more);

        tvTitle.setTextColor(getResources().getColor(R.color.text_color_4c));
        tvTitle.setText(title);
        ivIndicatorNew.setVisibility(4);

    }

    public void setNew() {
        ivIndicatorNew.setVisibility(VISIBLE);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        this.findViewById(R.id.action_item_container).setEnabled(isEnabled);
        ivIndicatorMore.setEnabled(isEnabled);
    }

}
