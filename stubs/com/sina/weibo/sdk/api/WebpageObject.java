// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a web page to share. Written from this app's calls.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;

    public WebpageObject() {
    }
}
