/*
 * Wraps a PopupWindow built by subclasses and dims the host activity's window while it is open.
 * The constructor asks the subclass for the content view first and then for the PopupWindow around
 * it. Both abstract hooks therefore run before any subclass constructor body or field initializer.
 * Each show method opens the window and fades the activity to half opacity. The dismiss listener
 * fades it back whichever way the window closes.
 */
package com.baidu.skeleton.widget.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class AnyPopupMenu {
	protected Context mContext;
	protected PopupWindow mPopupWindow;
	private boolean mDimEnabled = true;
	
	public AnyPopupMenu(Context context) {
		mContext = context;
		View contentView = onCreateView(mContext);
		// Making the content focusable in touch mode lets it receive key events, so the MENU key
		// can close the open popup; the listener reads mPopupWindow, which is assigned below,
		// before any key can arrive.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        mPopupWindow = onCreatePopupWindow(contentView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showDimBackground(false);
            }
        });
        mPopupWindow.setAnimationStyle(0);
	}
	
	public void setDimEnabled(boolean enabled) {
		mDimEnabled = enabled;
	}
	
	/**
	 * Animates the activity window alpha over 300 ms: from 1.0 to 0.5 when showing, and from 0.5
	 * to 1.0 when hiding. Does nothing when dimming was turned off with setDimEnabled.
	 */
	public void showDimBackground(boolean show) {
		if (!mDimEnabled)
			return;
		
		ValueAnimator animator;
		if (show) {
			animator = ValueAnimator.ofFloat(1.0f, 0.5f);
		}
		else {
			animator = ValueAnimator.ofFloat(0.5f, 1.0f);
		}
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setBackgroundAlpha((Float)animation.getAnimatedValue());
			}
		});
		animator.start();
	}
	
	/**
     * 设置窗口背景透明度
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
    	// Only an Activity context has a window to change; with any other context the popup shows
    	// without dimming.
    	if (mContext != null && mContext instanceof Activity) {
    		Activity activiy = (Activity)mContext;
	        WindowManager.LayoutParams lp = activiy.getWindow().getAttributes();
	        lp.alpha = bgAlpha; //0.0-1.0
	        activiy.getWindow().setAttributes(lp);
    	}
    }
	
	protected abstract View onCreateView(Context context);
	protected abstract PopupWindow onCreatePopupWindow(View contentView);
	
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
		showDimBackground(true);
	}
	
	public void showAtLocation(View parent, int gravity) {
		mPopupWindow.showAtLocation(parent, gravity, 0, 0);
		showDimBackground(true);
	}
    
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
}
