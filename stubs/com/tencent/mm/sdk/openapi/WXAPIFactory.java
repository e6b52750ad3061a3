// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat counts as installed in that requests are taken. A share or
// a payment request that passes its checks is recorded in sentRequests() and sendReq answers true; nothing ever comes
// back, so a payment never completes and its order stays unpaid. Written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

    /** The API level of the WeChat that this stand-in plays (one that supports payment). */
    public static final int SUPPORTED_API = 0x22000001;

    private static final List<BaseReq> sSentRequests = new ArrayList<BaseReq>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /** The context is not used: callers create the API in field initializers, before an Activity is attached. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new TakingWXAPI(appId);
    }

    /** Every request taken so far, oldest first. */
    public static List<BaseReq> sentRequests() {
        synchronized (sSentRequests) {
            return new ArrayList<BaseReq>(sSentRequests);
        }
    }

    public static void clearSentRequests() {
        synchronized (sSentRequests) {
            sSentRequests.clear();
        }
    }

    private static final class TakingWXAPI implements IWXAPI {

        private String mAppId;

        TakingWXAPI(String appId) {
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                mAppId = appId;
            }
            return true;
        }

        @Override
        public void unregisterApp() {
            mAppId = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                return false;
            }
            synchronized (sSentRequests) {
                sSentRequests.add(req);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
