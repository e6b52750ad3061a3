/*
 * Adds extra views to account service pages. For now, when the device is offline, it puts a
 * network-failure hint above the form.
 */
package com.baidu.golf.passport;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.sapi2.SapiWebView;

/**
 * 帐号页面的附加视图。
 */
public class SapiWebViewUtil {

    /**
     * 没有网络时在帐号表单上方加一条提示。
     */
    public static void addCustomView(Activity activity, SapiWebView sapiWebView) {
        if (!PublicUtils.isNetworkAvailable(activity)) {
            TextView hint = new TextView(activity);
            hint.setGravity(Gravity.CENTER);
            // These are raw pixels, not dp.
            hint.setPadding(0, 16, 0, 16);
            hint.setText(R.string.general_network_failed_retry);
            // Index 0 places the hint before the web view's other children.
            sapiWebView.addView(hint, 0);
        }
    }
}
