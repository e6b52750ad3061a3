// Stand-in for the Baidu common library (com.baidu.android.common.util): the device id (CUID) is a random
// UUID in hex, made once and kept in the SharedPreferences file "cuid_stub". Written from this app's calls.
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CommonParam {
    private static final String PREFS_NAME = "cuid_stub";
    private static final String KEY_CUID = "cuid";

    private CommonParam() {
    }

    public static synchronized String getCUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String cuid = prefs.getString(KEY_CUID, null);
        if (cuid == null || cuid.length() == 0) {
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(KEY_CUID, cuid).commit();
        }
        return cuid;
    }
}
