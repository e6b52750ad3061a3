// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a request to the Weibo app. Written from this app's calls.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
