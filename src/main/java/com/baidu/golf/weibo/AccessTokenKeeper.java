/*
 * Saves the uid, access token, refresh token and expiry time of a Weibo OAuth token in a private
 * preferences file, and rebuilds a token from that file later.
 */
package com.baidu.golf.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权得到的 token，下次分享时读出。
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // commit writes synchronously, so the values are stored by the time this returns. A null
        // context or token writes nothing.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(Oauth2AccessToken.KEY_UID, token.getUid())
                .putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, token.getToken())
                .putString(Oauth2AccessToken.KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(Oauth2AccessToken.KEY_EXPIRES_IN, token.getExpiresTime())
                .commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Keys that were never written read back as empty strings and an expiry of 0. A token
        // object is therefore returned even when nothing was saved.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(Oauth2AccessToken.KEY_UID, ""));
        token.setToken(pref.getString(Oauth2AccessToken.KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(pref.getString(Oauth2AccessToken.KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(pref.getLong(Oauth2AccessToken.KEY_EXPIRES_IN, 0));
        return token;
    }
}
