/*
 * Fits activity windows and top navigation layouts around the status bar. On API 19 and above the
 * content is drawn under a translucent status bar and padded by its height; below 19, layouts are
 * only stacked with a RelativeLayout BELOW rule. initTranslucentWindow sets up the window and
 * tint, and initTopRelativeLayout then grows the top layout, pushes its inner bar down and picks
 * its background. setTranslucentOnScroll is called repeatedly during scrolling: the caller passes
 * the last flag in and keeps the returned one, and the background changes only when the flag
 * flips. Every method is static.
 */
package com.baidu.skeleton.widget.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.golf.R;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.util.LogUtils;

public class SystemBarHelper {

    public static final boolean DEFAULT_TRANSLUCENT = true;

    public SystemBarHelper() {

    }

    /**
     * Enabled translucent window
     */
    @TargetApi(19)
    public static SystemBarTintManager initTranslucentWindow(Activity activity) {

        // Stays null below API 19 or for a null activity, so callers must handle a null manager.
        SystemBarTintManager tintManager = null;

        // set status bar translucent
        if (Build.VERSION.SDK_INT >= 19) {  // KITKAT SDK_INT = 19
            if (activity != null) {
                // This flag lets content draw beneath the status bar, which is why the top layouts
                // later add the status bar height.
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.navigation_bg));
                tintManager.setStatusBarTintEnabled(true);
                // With alpha 0 the enabled tint is fully transparent, so its color stays invisible
                // until a later call raises the alpha.
                tintManager.setStatusBarAlpha(0.0f);
            }
        }

        return tintManager;
    }

    /**
     * Get status bar height
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        // Below API 19 the height is 0, which matches the missing translucent flag there, so the
        // padding code adds nothing.
        if (Build.VERSION.SDK_INT >= 19 && context != null) { // KITKAT
            Resources res = context.getResources();
            // Looks up the framework's status_bar_height dimension by name. An identifier of 0
            // means not found and leaves the result at 0.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * Initialize top view, including status bar height and background
     */
    public static void initTopRelativeLayout(Context context, RelativeLayout layoutTop,
                                             boolean isTranslucent) {
        // Expects layoutTop's params to be MarginLayoutParams, or the cast below throws.
        if (Build.VERSION.SDK_INT >= 19 && context != null && layoutTop != null) { // KITKAT
            int statusBarHeight = getStatusBarHeight(context);

            // set actual navigation_layout height, system padding
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) layoutTop.getLayoutParams();
            // Expects a fixed pixel height, for example 144 plus a 72 pixel status bar gives 216.
            // Each call adds the height again, so this should run once per layout.
            params.height += statusBarHeight;
            layoutTop.setLayoutParams(params);

            // set layout_inside_bar below status bar
            RelativeLayout layoutInsideBar = (RelativeLayout) layoutTop.findViewById(R.id.insideBar);

            // insideBar is optional. When present, its top margin is set to the status bar height
            // so its content sits below the bar while the outer background extends under it. This
            // replaces any margin set in XML.
            if (layoutInsideBar != null) {
                params =
                        (ViewGroup.MarginLayoutParams) layoutInsideBar.getLayoutParams();
                params.topMargin = statusBarHeight;
                layoutInsideBar.setLayoutParams(params);
            }

            // set navigation_layout translucent background
            setTopRelativeLayoutTranslucent(layoutTop, isTranslucent);
        }
    }

    /**
     * less than kitkat(Android 4.4) SDK_INT = 19
     */
    public static void resetRelativeLayout(Context context, RelativeLayout targetLayout, RelativeLayout activeLayout) {
        // Below API 19 there is no translucency, so instead of padding, activeLayout is placed
        // BELOW targetLayout by id. This needs targetLayout to have an id and both views to share
        // a RelativeLayout parent.
        if (Build.VERSION.SDK_INT < 19) {
            if (context != null && targetLayout != null && activeLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activeLayout.getLayoutParams();

                params.addRule(RelativeLayout.BELOW, targetLayout.getId());
                activeLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * less than kitkat(Android 4.4) SDK_INT = 19
     * */
    public static void initCityRelativeLayout(Context context, RelativeLayout navigationLayout, RelativeLayout actionLayout) {
        // Same BELOW rule as resetRelativeLayout, applied to actionLayout beneath
        // navigationLayout.
        if (Build.VERSION.SDK_INT < 19) {
            if (context !=null && navigationLayout != null && actionLayout != null) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) actionLayout.getLayoutParams();

                params.addRule(RelativeLayout.BELOW, navigationLayout.getId());
                actionLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Set top view translucent
     */
    public static void setTopRelativeLayoutTranslucent(RelativeLayout topView, boolean isTranslucent) {
        // Below API 19, or for a null view, nothing changes and the XML background stays.
        if (Build.VERSION.SDK_INT >= 19 && topView != null) { // KITKAT
            if (isTranslucent) {
                topView.setBackgroundResource(R.drawable.navigation_bar_mask);
            } else {
                topView.setBackgroundResource(R.color.navigation_bg);
            }
        }
    }

    /**
     * Returns the current flag, which the caller must pass back on the next call for the change
     * check to work.
     */
    public static boolean setTranslucentOnScroll(Context context, RelativeLayout navigationLayout, ListViewRefreshWrap listViewRefreshWrap, boolean isTranslucent) {
        if (Build.VERSION.SDK_INT >= 19) { // KITKAT
            if (listViewRefreshWrap != null) {
                ListView topListView = listViewRefreshWrap.getRefreshableView();
                int firstVisiblePosition = topListView.getFirstVisiblePosition();
                int firstChildScrollY = 0;

                if (topListView.getChildCount() > 0) {
                    firstChildScrollY = topListView.getChildAt(0).getTop();
                }

                // Translucent only at the very top: position 0 or less and the first row's top at
                // 0. Position 0 with a top of -12 counts as opaque. An empty list keeps
                // firstChildScrollY at 0.
                boolean newTranslunceent =  (firstVisiblePosition <= 0 && firstChildScrollY == 0);
                // Acting only on a flip avoids resetting the background on every scroll event.
                if (isTranslucent != newTranslunceent) {
                    LogUtils.d("firstVisiblePosition=" + firstVisiblePosition
                            + ",firstChildScrollY=" + firstChildScrollY
                            + ",lastTranslucent=" + isTranslucent
                            + ",newTranslucent=" + newTranslunceent);

                    isTranslucent = newTranslunceent;
                    setTopRelativeLayoutTranslucent(navigationLayout, isTranslucent);
                }
            }
        }

        return isTranslucent;
    }

}
