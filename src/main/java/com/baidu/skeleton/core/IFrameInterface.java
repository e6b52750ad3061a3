/*
 * Contract a framework fragment or view implements so FrameUtils can inject its context and prop,
 * and forward build, style, key, back and touch calls to it by method name.
 */
package com.baidu.skeleton.core;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IFrameInterface {

	void setFrameContext(FrameContext ctx);
	
	FrameContext getFrameContext();
	
	void setFrameProp(FrameProp prop);
	
	void buildContent(FrameProp prop);
	
	void applyStyle(FrameProp prop);
	
	Intent getIntent();
	
	void onBuildContent();
	
	void onApplyStyle();
	
	/**
	 * 子prop消费,则mainProp不再消费 
	 */
	boolean onKeyUp(int keyCode,KeyEvent event);
	
	/**
	 * 子prop消费,则mainProp不再消费 
	 */
	boolean onKeyDown(int keyCode,KeyEvent event);
	
	boolean onBackPressed(FrameProp prop);
	
	boolean dispatchTouchEvent(MotionEvent ev);
	
}
