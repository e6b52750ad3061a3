// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the outcome of a Weibo sign-in. Written from this app's calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
