// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the message of a share. Written from this app's calls.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;

    public WeiboMessage() {
    }

    public WeiboMessage(BaseMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
