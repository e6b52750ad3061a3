// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): account queries answered from the LOCAL accounts
// of SapiAccountManager (no network). Callbacks come on the main thread. Written from this app's calls.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

public class SapiAccountService {
    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    /**
     * Answers the user of this BDUSS: onStart, then onSuccess (uid, username, displayname, empty
     * portrait/phone/email), onBdussExpired (no account signed in on this device has it) or onFailure (the
     * manager has no Context yet), then onFinish.
     */
    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GetUserInfoResult result = new GetUserInfoResult();
                callback.onStart();
                if (!manager.isReady()) {
                    callback.onFailure(result);
                    callback.onFinish();
                    return;
                }
                SapiAccount account = manager.findByBduss(bduss);
                if (account == null) {
                    callback.onBdussExpired(result);
                } else {
                    result.uid = account.uid;
                    result.username = account.username;
                    result.displayname = account.displayname;
                    result.portrait = "";
                    result.secureMobile = "";
                    result.secureEmail = "";
                    callback.onSuccess(result);
                }
                callback.onFinish();
            }
        });
    }
}
