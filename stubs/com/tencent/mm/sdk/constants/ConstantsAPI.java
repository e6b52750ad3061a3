// Stand-in for the WeChat SDK (com.tencent.mm.sdk): request/response type numbers. Written from this app's calls.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
