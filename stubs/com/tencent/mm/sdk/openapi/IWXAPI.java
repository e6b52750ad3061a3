// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the handle to talk to WeChat. Written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    /** Hands a request to WeChat; true when it is taken. */
    boolean sendReq(BaseReq req);

    /** Passes a response carried by the intent to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
