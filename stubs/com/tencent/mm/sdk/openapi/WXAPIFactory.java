// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat counts as installed in that requests are taken. A share or
// a payment request that passes its checks is recorded in sentRequests() and sendReq answers true. A share gets no
// answer; a payment is answered unpaid (ERR_COMM), as WeChat answers: it starts the app's <package>.wxapi.
// WXPayEntryActivity with the PayResp in its extras, which handleIntent hands to the handler. So a payment never
// completes and its order stays unpaid. Written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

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

    /**
     * The context is used only when a payment is answered: callers create the API in field initializers, before
     * an Activity is attached.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new TakingWXAPI(context, appId);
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

        private final Context mContext;
        private String mAppId;

        TakingWXAPI(Context context, String appId) {
            mContext = context;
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
            if (req instanceof PayReq && mContext != null) {
                answerUnpaid((PayReq) req);
            }
            return true;
        }

        private void answerUnpaid(PayReq req) {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_COMM;
            resp.errStr = "payment is not available";
            resp.transaction = req.transaction;
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = mContext.getPackageName();
            mContext.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        /** The intent carries a payment answer when WeChat (or a test playing it) put one in its extras. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
