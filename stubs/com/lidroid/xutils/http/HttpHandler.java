// Stand-in for xUtils 2 (com.lidroid.xutils): handle of a running HttpUtils request; cancel() stops it and its callbacks. Written from this app's calls.
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** Stops the request: no callback is delivered after this call. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Set by HttpUtils while the connection is open. */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (cancelled && connection != null) {
            connection.disconnect();
        }
    }
}
