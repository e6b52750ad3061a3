// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request handed to WeChat. Written from this app's calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Identifies the request; WeChat gives it back in the response. */
    public String transaction;

    public abstract int getType();

    /** Whether the request carries what WeChat needs to take it. */
    public abstract boolean checkArgs();
}
