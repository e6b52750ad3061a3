package com.baidu.golf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 *
 * Draws its image center-cropped inside a circle, with an optional ring around it. The image is
 * taken from whatever drawable was set (resource, bitmap or one loaded by BitmapUtils), so each
 * of these ways of setting it ends up round.
 */
public class CircleImageView extends ImageView {

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;

    /**
     * Bitmap of the current drawable; rebuilt lazily in onDraw after the image changes.
     */
    private Bitmap mBitmap;
    private boolean mBitmapDirty = true;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * borderColor is an ARGB value, not a resource id.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == mBorderColor) {
            return;
        }
        mBorderColor = borderColor;
        invalidate();
    }

    /**
     * borderWidth is in pixels; 0 draws no ring.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }
        mBorderWidth = borderWidth < 0 ? 0 : borderWidth;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmapDirty = true;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmapDirty = true;
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmapDirty = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outerRadius = Math.min(width, height) / 2f;
        float imageRadius = outerRadius - mBorderWidth;

        if (mBitmapDirty) {
            mBitmap = getBitmapFromDrawable(getDrawable());
            mBitmapDirty = false;
        }

        if (imageRadius > 0) {
            if (mBitmap != null) {
                BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                updateShaderMatrix(cx, cy, imageRadius);
                shader.setLocalMatrix(mShaderMatrix);
                mBitmapPaint.setShader(shader);
                canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
            } else if (getDrawable() instanceof ColorDrawable) {
                mFillPaint.setColor(((ColorDrawable) getDrawable()).getColor());
                canvas.drawCircle(cx, cy, imageRadius, mFillPaint);
            }
        }

        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * Scales the bitmap so that its shorter side covers the circle's diameter and centers it
     * (center crop).
     */
    private void updateShaderMatrix(float cx, float cy, float radius) {
        float diameter = radius * 2;
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        float scale = Math.max(diameter / bw, diameter / bh);
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bw * scale / 2f, cy - bh * scale / 2f);
    }

    /**
     * A BitmapDrawable gives its bitmap directly; any other drawable with a size is drawn into a
     * new bitmap. A ColorDrawable or an empty drawable yields null.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null || drawable instanceof ColorDrawable) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            w = Math.max(getWidth(), 1);
            h = Math.max(getHeight(), 1);
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
