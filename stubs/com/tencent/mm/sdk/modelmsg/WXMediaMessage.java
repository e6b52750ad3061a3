// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the message of a share. Written from this app's calls.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** WeChat refuses a thumbnail larger than this. */
    public static final int THUMB_LENGTH_LIMIT = 32 * 1024;

    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    boolean checkArgs() {
        if (thumbData != null && thumbData.length > THUMB_LENGTH_LIMIT) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }
}
