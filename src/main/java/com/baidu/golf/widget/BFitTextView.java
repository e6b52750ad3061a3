/*
 * Shrinks the text size of a single-line text view until the text fits the width inside its
 * padding, and hides the view when even the minimum size would overflow. Width changes and every
 * text change both call refitText. refitText measures trial sizes on a private Paint copy, so the
 * view's own paint changes only when setTextSize applies the result. mHiddenToFit records that
 * this class did the hiding, so a later successful fit makes the view visible again.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.golf.utils.DisplayUtil;

/**
 * 该类动态修改字号大小，并在单行显示下保持文字内容不会超出TextView的边界
 */
public class BFitTextView extends TextView{
    protected Paint mPaint;
    /**
     * Default minimum in sp, copied into mMinTextSize by init; setmMinTextSize can later override
     * it.
     */
    protected float MIN_TEXTSIZE = 8;
    protected float mMinTextSize;
    private boolean mHiddenToFit;

    public BFitTextView(Context context) {
        super(context);
        init();
    }

    public BFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mPaint = new Paint();
        // A separate copy, so measuring at trial sizes does not alter how the view draws its text.
        mPaint.set(getPaint());
        mMinTextSize = MIN_TEXTSIZE;
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    protected void refitText(String text, int textWidth) {
        // getWidth() is 0 before layout, so text set that early is skipped here and fitted later
        // by onSizeChanged.
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            //使用最小字号进行适配，如果还是不能适配填充父控件，就隐藏
            mPaint.setTextSize(DisplayUtil.sp2px(this.getContext(), mMinTextSize));
            // If the text does not fit even at the minimum size, the view keeps that minimum size
            // and is hidden, e.g. 200 px wide with 10 px padding each side leaves 180 px for the
            // text.
            if (mPaint.measureText(text) > availableWidth) {
                this.setTextSize(mMinTextSize);
                
                this.setVisibility(TextView.INVISIBLE);
                mHiddenToFit = true;
                return;
            }
            // Visibility is only restored when this method hid the view, so hiding done elsewhere
            // is left alone.
            if (mHiddenToFit) {
                mHiddenToFit = false;
                this.setVisibility(TextView.VISIBLE);
            }
            float trySize = getTextSize();
            // setTextSize(float) takes sp, so the pixel size is converted and the loop steps down
            // 1 sp at a time: at density 2, 32 px is 16 sp, then 15, 14, and so on, stopping at
            // the first size that fits or at the minimum.
            trySize = DisplayUtil.px2sp(getContext(), trySize);
            mPaint.setTextSize(getTextSize());
            while ((mPaint.measureText(text) > availableWidth) &&
            		trySize > mMinTextSize) {
            	trySize--;
            	mPaint.setTextSize(DisplayUtil.sp2px(this.getContext(), trySize));
            }
            // The cast drops any fractional sp, e.g. 15.5 becomes 15.
            this.setTextSize((int)trySize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width affects the fit, so changes in height alone do nothing.
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        refitText(text.toString(), this.getWidth());
    }

	public float getmMinTextSize() {
		return mMinTextSize;
	}

	public void setmMinTextSize(float mMinTextSize) {
		this.mMinTextSize = mMinTextSize;
	}
}
