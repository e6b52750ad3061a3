// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): callback of SapiAccountService.getUserInfo.
// Written from this app's calls.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public interface GetUserInfoCallback {

    void onStart();

    void onSuccess(GetUserInfoResult result);

    void onFailure(GetUserInfoResult result);

    /** The BDUSS given is not the one of an account signed in on this device. */
    void onBdussExpired(GetUserInfoResult result);

    void onFinish();
}
