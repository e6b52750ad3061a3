// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): answer of SapiAccountService.setPortrait.
// Written from this app's calls.
package com.baidu.sapi2.result;

public class SetPortraitResult {
    /** 0 when the portrait was saved. */
    public int resultCode;
    public String resultMsg;
    /** Uri of the new portrait, set on success. */
    public String portrait;
}
