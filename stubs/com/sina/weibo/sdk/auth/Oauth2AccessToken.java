// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a Weibo access token with its user id and expiry. Written from this app's calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    private String mUid = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    /** When the token runs out, in milliseconds since the epoch; 0 for never set. */
    private long mExpiresTime = 0;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        setExpiresIn(expiresIn);
    }

    /** Reads uid, access_token, expires_in (seconds from now) and refresh_token; null for a null bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(bundle.getString(KEY_UID, ""));
        token.setToken(bundle.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresIn(bundle.getString(KEY_EXPIRES_IN));
        token.setRefreshToken(bundle.getString(KEY_REFRESH_TOKEN, ""));
        return token;
    }

    /** True for a token that is set and not yet expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0
                && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    /** Sets the expiry from a count of seconds from now; an empty, zero or bad value leaves it unset. */
    public void setExpiresIn(String expiresIn) {
        if (TextUtils.isEmpty(expiresIn)) {
            return;
        }
        try {
            long seconds = Long.parseLong(expiresIn.trim());
            if (seconds > 0) {
                mExpiresTime = System.currentTimeMillis() + seconds * 1000L;
            }
        } catch (NumberFormatException e) {
            // left unset
        }
    }

    @Override
    public String toString() {
        return "uid: " + mUid + ", expires_time: " + mExpiresTime;
    }
}
