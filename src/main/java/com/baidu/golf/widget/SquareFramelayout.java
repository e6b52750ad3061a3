/*
 * A FrameLayout whose height follows its width times a ratio read from the SquareImageView
 * styleable: height ratio over width ratio, each defaulting to 1.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.golf.R;

/**
 * 自定义SquareFramelayout
 *
 */
public class SquareFramelayout extends FrameLayout {
	
	private float mRatio;
	
	public SquareFramelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public SquareFramelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SquareFramelayout(Context context) {
		super(context);
		init(context, null);
	}
	
	public void init(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
		float widthRatio = ta.getFloat(0, 1);
		float heightRatio = ta.getFloat(1, 1);
		ta.recycle();
		
		this.mRatio = heightRatio / widthRatio;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a width of 400 with a ratio of 0.75 gives a height of 300, keeping the
		// parent's height mode.
		int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio),
				MeasureSpec.getMode(heightMeasureSpec));
		
		super.onMeasure(widthMeasureSpec, newHeightSpec);
		
		// The raw spec values are passed here rather than just their sizes.
		setMeasuredDimension(widthMeasureSpec,newHeightSpec);
		
	}
	
}
