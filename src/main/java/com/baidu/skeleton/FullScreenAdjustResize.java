/*
 * Keeps the content of a full-screen activity above the soft keyboard by resizing it by hand.
 * assistActivity attaches a global-layout listener to the first child of android.R.id.content. On
 * each layout pass the visible window height is compared with the last recorded value. When it has
 * changed, the child's layout height is set to either the visible height or the full root height,
 * and a new layout is requested.
 */
package com.baidu.skeleton;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 该类实现修复全屏下键盘覆盖页面的问题
 */
public class FullScreenAdjustResize {

    /**
     * 上次记录的用户可视高度
     */
    private int usableHeightPrevious;
    /**
     * FrameLayout的子布局
     */
    private View mChildOfContent;
    /**
     * FrameLayout的子布局的LayoutParams
     */
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 修复全屏下键盘覆盖页面的问题
     *
     * @param activity
     */
    public static void assistActivity(Activity activity) {
        // The instance is not stored anywhere. The listener's inner class holds a reference to it,
        // which keeps it alive while the listener stays registered.
        new FullScreenAdjustResize(activity);
    }

    private FullScreenAdjustResize(Activity activity) {
        this.mChildOfContent = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The listener only runs on a later layout pass, so this field is assigned before
        // possiblyResizeChildOfContent first reads it.
        this.frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always resizes.
        if (usableHeightNow != usableHeightPrevious) {
            // 获取根视图的高度
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // A difference above a quarter of the root height counts as the keyboard being open.
            // With a root of 1920 and a visible height of 1000, the difference is 920, which is
            // more than 480, so the height becomes 1000. With a visible height of 1800, the
            // difference is 120, which is below 480, so the full 1920 is used.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // 如果键盘已经显示
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 调整高度
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 调整高度
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 获取当前用户可视区域
     *
     * @return
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        // 获取应用区域
        this.mChildOfContent.getWindowVisibleDisplayFrame(r);

        return (r.bottom - r.top);
    }
}
