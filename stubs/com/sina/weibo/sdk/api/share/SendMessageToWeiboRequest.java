// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a share to Weibo. Written from this app's calls.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;

    public SendMessageToWeiboRequest() {
    }
}
