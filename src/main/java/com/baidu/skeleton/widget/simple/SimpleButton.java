/*
 * Builds its two children in code, a square image box and a single-line label, both centred and
 * both hidden at first. init then shows at most one of them from the layout attributes, and each
 * setter keeps that rule by hiding the other. Both children copy the button's pressed and enabled
 * state, so the text color list and the image follow touches on the button itself.
 */
package com.baidu.skeleton.widget.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.golf.R;

/**
 * Toolbar button that shows either a text or an image, never both. The layout may give a
 * starting android:text or android:src; setText and setImage switch between the two at runtime.
 */
public class SimpleButton extends FrameLayout {

    private TextView mTextView;

    private ImageView mImageView;

    public SimpleButton(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        setBackgroundResource(R.drawable.skel_toolbar_button_bg);
        // 12dp converted to pixels; at density 2 this gives 24px, used as left and right padding
        // only.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Lets a state-list drawable in the image show the pressed look of the whole button.
        mImageView.setDuplicateParentStateEnabled(true);
        // The image box is twice the padding, 24dp square; at density 2 that is 48 by 48 px
        // whatever the drawable's own size.
        int imageSize = padding * 2;
        addView(mImageView, new LayoutParams(imageSize, imageSize, Gravity.CENTER));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setTextColor(getResources().getColorStateList(R.color.skel_toolbar_text_color));
        // Without this the color state list would react to the label's own state, which is never
        // pressed, instead of the button's.
        mTextView.setDuplicateParentStateEnabled(true);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Both start hidden, so a button given neither attribute shows only its background.
        mImageView.setVisibility(GONE);
        mTextView.setVisibility(GONE);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleButton);
            CharSequence text = ta.getText(R.styleable.SimpleButton_android_text);
            Drawable image = ta.getDrawable(R.styleable.SimpleButton_android_src);
            // The text and drawable are read out first because the TypedArray must not be used
            // after recycle.
            ta.recycle();
            // As with the setters, a text wins over an image.
            if (!TextUtils.isEmpty(text)) {
                // Going through setText also hides the image, the same as a call made at runtime.
                setText(text.toString());
            } else if (image != null) {
                // Set directly because setImage takes only a resource id, not a Drawable.
                mImageView.setImageDrawable(image);
                mImageView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows the text and hides the image.
     */
    public void setText(String text) {
        mTextView.setText(text);
        mTextView.setVisibility(VISIBLE);
        mImageView.setVisibility(GONE);
    }

    /**
     * Shows the drawable resource and hides the text.
     */
    public void setImage(int drawableRes) {
        mImageView.setImageResource(drawableRes);
        mImageView.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
    }
}
