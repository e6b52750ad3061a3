/*
 * Sizes and draws its text by the tight pixel bounds of the glyphs instead of the font's line
 * metrics. onMeasure and onDraw both refill the shared mBounds through calculateTextParams.
 * super.onDraw is never called, so padding and gravity have no effect on the drawing.
 */
package com.baidu.skeleton.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用于处理字体更细的TextView
 * 最好仅用于1-2个字符的情况
 * 
 */
public class ThinTextView extends TextView {
    /**
     * Extra pixels added to both measured dimensions.
     */
    private static final int BOUND_ERROR = 2;

    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    public ThinTextView(Context context) {
        super(context);
    }

    public ThinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String text = calculateTextParams();
        final int l = mBounds.left;
        final int b = mBounds.bottom;
        mBounds.offset(-mBounds.left, -mBounds.top);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());
        // After the offset, mBounds.bottom is the glyph height. For example, bounds with left 3,
        // top -40 and bottom 10 draw at (-3, 40), putting the glyph box at the origin.
        canvas.drawText(text, -l, mBounds.bottom - b, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateTextParams();
        // Height counts only the part above the baseline; a top of -40 gives 42.
        setMeasuredDimension(mBounds.width() + BOUND_ERROR, -mBounds.top + BOUND_ERROR);
    }

    private String calculateTextParams() {
        final String text = getText().toString();
        final int textLength = text.length();
        mPaint.setTextSize(getTextSize());
        mPaint.getTextBounds(text, 0, textLength, mBounds);
        // Forces zero width for empty text, so an empty view measures BOUND_ERROR wide.
        if (textLength == 0) {
            mBounds.right = mBounds.left;
        }
        return text;
    }
}
