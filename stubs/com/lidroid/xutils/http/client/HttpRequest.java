// Stand-in for xUtils 2 (com.lidroid.xutils): holder of the HTTP method enum used by HttpUtils.send. Written from this app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD;

        /** Whether RequestParams body parameters are sent with this method. */
        public boolean hasBody() {
            return this == POST || this == PUT;
        }
    }
}
