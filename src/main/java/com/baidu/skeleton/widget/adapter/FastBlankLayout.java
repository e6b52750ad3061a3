/*
 * Inflates its own child layout, binds the title and logo, and centers them. The title is set
 * either from a string resource, or as a network-aware retry prompt whose refresh word becomes a
 * colored, clickable span. A click on that span is forwarded to the OnSpannableClickListener if
 * one is set.
 */
package com.baidu.skeleton.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.util.NetworkUtils;
import com.lidroid.xutils.util.LogUtils;

/**
 * 带图标和提示语并且居中显示的空结果提示组件
 */
public class FastBlankLayout extends LinearLayout {
    @Bind(R.id.itemLogo) ImageView mItemLogo;
    @Bind(R.id.itemTitle) TextView mItemTitle;
    /**
     * May stay null; span clicks are then only logged.
     */
    private OnSpannableClickListener mOnSpannableClickListener;
    public interface OnSpannableClickListener {
        void onSpannableClick(View view);
    }
    public void setOnSpannableClickListener(final OnSpannableClickListener onSpannableClickListener) {
        this.mOnSpannableClickListener = onSpannableClickListener;
    }

    public FastBlankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    public FastBlankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public FastBlankLayout(Context context) {
        super(context);
        initLayout(context, null);
    }

    /**
     * Inflating with this as the root attaches the children here, and ButterKnife.bind must follow
     * so the ids can be found; attrs is not read.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_fast_blank_layout, this);
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER);
    }

    /**
     * A resId of 0 or less is ignored, leaving the current text.
     */
    public void setBlankTitle(int resId) {
        if (mItemTitle != null && resId > 0) {
            mItemTitle.setText(resId);
        }
    }

    /**
     * Picks the load-failed prompt when a network is available, or the network-failed prompt when
     * none is, then makes the refresh-button text inside it clickable. Both prompts must contain
     * that button text: indexOf gives -1 otherwise, and setSpan rejects a negative start. For a
     * 20-character prompt ending in a 7-character button text, start is 13 and endPos is 20.
     */
    public void setUrlBlankTitle() {
        Context context = getContext();
        final int clickColor = context.getResources().getColor(R.color.general_click_text_color);
        final String prefix = context.getString(NetworkUtils.isNetworkAvailable(context) ? R.string.url_load_failed_clicktorefresh : R.string.url_network_failed_clicktorefresh);
        String clickText = context.getString(R.string.button_refresh);
        SpannableString spannableString = new SpannableString(prefix);
        int start = prefix.indexOf(clickText);
        int endPos = start + clickText.length();
        // Recolors the span and drops the underline that ClickableSpan draws by default.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(clickColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                LogUtils.d("widget=" + widget);
                if (mOnSpannableClickListener != null) {
                    mOnSpannableClickListener.onSpannableClick(widget);
                }
            }
        }, start, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mItemTitle.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan.
        mItemTitle.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the background that would otherwise flash over the span while it is pressed.
        mItemTitle.setHighlightColor(Color.TRANSPARENT);
    }
}
