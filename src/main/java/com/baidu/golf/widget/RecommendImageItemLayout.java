/*
 * A RelativeLayout that always measures as a square whose side is its measured width.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecommendImageItemLayout extends RelativeLayout {
	

    public RecommendImageItemLayout(Context context) {
    	super(context);
    }
   
    public RecommendImageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RecommendImageItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

    	int width = getMeasuredWidth();
    	getMeasuredHeight();
    	int childWidthSize = width;
    	
    	// 宽高都按宽度精确测量,使子项为正方形
    	widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
    	// The exact width spec is passed as the height spec too, so children lay out in a square;
    	// for example, a width of 300 gives 300 by 300.
    	super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
