// Stand-in for the Baidu feedback SDK (com.baidu.ufosdk): no network; the feedback entry only shows a
// Toast. Written from this app's calls.
package com.baidu.ufosdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UfoSDK {
    private static final String TAG = "UfoSDK";
    private static boolean logcatOn;

    private UfoSDK() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void openLogcatSwitch() {
        logcatOn = true;
    }

    /** Would capture the screen and open the feedback form; here it tells that feedback is not sent. */
    public static void captureScreenAndFeedback(Activity activity) {
        if (logcatOn) {
            Log.d(TAG, "captureScreenAndFeedback " + activity);
        }
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, "意见反馈：此版本暂不收集反馈", Toast.LENGTH_SHORT).show();
    }
}
