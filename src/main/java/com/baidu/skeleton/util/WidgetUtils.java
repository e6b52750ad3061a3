/*
 * Small Android UI helpers: a click debouncer, a test of whether a touch lies inside a view's
 * on-screen box, a jump to system settings and short toasts. The debouncer keeps one static
 * timestamp for the whole process, so every caller of isFastClick and every OnSingleClickListener
 * share the same 500 ms window.
 */
package com.baidu.skeleton.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class WidgetUtils {

    private static long mLastClickTime = 0L;
    private static final long MIN_CLICK_INTERVAL = 500L;

    /**
     * Returns true when less than 500 ms have passed since the last accepted click. A rejected
     * call does not move the timestamp, so with accepted clicks at 1000 and a call at 1300 (true),
     * a call at 1600 returns false and stores 1600. Math.abs also rejects times that run backwards
     * by less than 500 ms.
     */
    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - mLastClickTime) < MIN_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    /**
     * Edges count as inside: for a view at screen x=100 with width 50, any x from 100 to 150
     * passes.
     */
    public static boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight()));
    }

    public static void gotoSettingUi(Context context) {
        if (context != null) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public static void showToast(final Context context, final int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * onClick is final so subclasses cannot skip the debounce, and an accepted click on any
     * listener blocks clicks on all others for 500 ms.
     */
    public static abstract class OnSingleClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (!isFastClick()) {
                onSingleClick(view);
            }
        }

        public abstract void onSingleClick(View view);
    }
}
