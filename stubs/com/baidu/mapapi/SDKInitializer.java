// Stand-in for the Baidu Map SDK (com.baidu.mapapi): SDK start-up; it only records that the SDK was set up. Written from this app's calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

}
