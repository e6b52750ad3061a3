// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): callback of SapiAccountService.setPortrait.
// Written from this app's calls.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SetPortraitResult;

public interface SetPortraitCallback {

    void onStart();

    /** The image is the account's portrait now; result.portrait is its Uri. */
    void onSuccess(SetPortraitResult result);

    void onFailure(SetPortraitResult result);

    /** The BDUSS given is not the one of an account signed in on this device. */
    void onBdussExpired(SetPortraitResult result);

    void onFinish();
}
