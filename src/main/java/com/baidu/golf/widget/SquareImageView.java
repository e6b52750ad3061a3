/*
 * An ImageView whose height is its width times a configurable ratio. The ratio starts at 1, so the
 * Context-only constructor, which skips init, always yields a square.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.golf.R;

/**
 * 自定义SquareImageView
 *
 */
public class SquareImageView extends ImageView {
	
	private float mRatio = 1;
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}
	
	public void init(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
		float widthRatio = ta.getFloat(0, 1);
		float heightRatio = ta.getFloat(1, 1);
		ta.recycle();
		
		// A zero or negative width ratio leaves the ratio at 1 instead of dividing by it.
		if (widthRatio > 0){
			this.mRatio = heightRatio / widthRatio;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a width of 300 with a height ratio of 2 and a width ratio of 1 gives a
		// height spec of 600, keeping the parent's height mode.
		int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio),
				MeasureSpec.getMode(heightMeasureSpec));
		
		super.onMeasure(widthMeasureSpec, newHeightSpec);
		
		setMeasuredDimension(widthMeasureSpec, newHeightSpec);
		
	}
	
}
