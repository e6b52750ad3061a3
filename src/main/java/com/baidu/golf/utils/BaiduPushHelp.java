/*
 * Thin wrappers around the Baidu push SDK's PushManager: they start the push service in either of
 * two modes, stop it, and register a custom notification layout. One method also clears the
 * WebView cookie store when asked. Start and stop are given the application context rather than
 * the caller's.
 */
package com.baidu.golf.utils;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

public class BaiduPushHelp {

    public static void initWithApiKey(Context ctx) {
        PushManager.startWork(ctx.getApplicationContext(), 0, "");

    }

    public static void initWithAccessToken(Context ctx, String accessToken) {
        PushManager.startWork(ctx.getApplicationContext(), 1, accessToken);
    }

    /**
     * Does nothing unless clear is true; CookieSyncManager.createInstance must run before
     * getInstance, which otherwise throws.
     */
    public static void initWithBaiduAccount(Context ctx, boolean clear) {
        if (clear) {
            CookieSyncManager.createInstance(ctx.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void CustomNotificationStyle(Context ctx) {
        Resources resource = ctx.getResources();
        String pkgName = ctx.getPackageName();
        // The layout and view ids are looked up by name at run time, and getIdentifier returns 0
        // for any name it cannot find in this package.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(resource.getIdentifier(
                "notification_custom_builder", "layout", pkgName), resource.getIdentifier("notification_icon", "id",
                pkgName), resource.getIdentifier("notification_title", "id", pkgName), resource.getIdentifier
                ("notification_text", "id", pkgName));
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        builder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

        builder.setStatusbarIcon(ctx.getApplicationInfo().icon);
        builder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        PushManager.setNotificationBuilder(ctx, 1, builder);

    }

    public static void unBindForApp(Context ctx) {
        PushManager.stopWork(ctx.getApplicationContext());
    }

}
