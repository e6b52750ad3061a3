/*
 * Builds intents that send a launch to PluginHostActivity, with the raw path, implementing
 * activity name and APK path as extras, and then starts them.
 */
package com.baidu.skeleton.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PluginUtils {
    public static void startPluginActivity(Context context, Intent intent, String rawpath,
            String activityImp, String apkPath) {
        startCommonActivity(context, buildIntent(context, intent, rawpath, activityImp, apkPath));
    }

    public static void startCommonActivity(Context context, Intent intent) {
        // With a null context this does nothing and gives no error.
        if (context != null) {
            context.startActivity(intent);
        }
    }

    public static Intent buildIntent(Context context, Intent intent, String rawpath,
            String activityImp, String apkPath) {
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(context, PluginHostActivity.class);
        // All three extras are added only when rawpath is non-empty, and activityImp and apkPath
        // may still be null.
        if (!TextUtils.isEmpty(rawpath)) {
            intent.putExtra("intent_option_raw", rawpath);
            intent.putExtra("intent_activity_implement", activityImp);
            intent.putExtra("intent_apk_path", apkPath);
        }

        return intent;
    }
}
