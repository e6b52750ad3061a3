// Stand-in for the Weibo SDK (com.sina.weibo.sdk): small helpers. Written from this app's calls.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

    private Utility() {
    }

    /** A new random id for a shared object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
