// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a web page to share. Written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    private static final int URL_LENGTH_LIMIT = 10 * 1024;

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= URL_LENGTH_LIMIT;
    }
}
