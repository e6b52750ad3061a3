// Stand-in for xUtils 2 (com.lidroid.xutils): callbacks of HttpUtils.send, all called on the main thread. Written from this app's calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called first, before the request goes out. */
    public void onStart() {
    }

    /** Progress of the request body (isUploading true) or of the response (false), in bytes. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
