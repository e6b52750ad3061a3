// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): user info answered by the local account service.
// Written from this app's calls.
package com.baidu.sapi2.result;

public class GetUserInfoResult {
    public String uid;
    public String username;
    public String displayname;
    /** Portrait URL; the local accounts have none, so it is empty. */
    public String portrait;
    /** Bound phone, masked; empty: the local accounts bind none. */
    public String secureMobile;
    /** Bound email, masked; empty: the local accounts bind none. */
    public String secureEmail;
}
