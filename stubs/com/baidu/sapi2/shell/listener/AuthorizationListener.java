// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): result listener of the sign-in form (SapiWebView).
// Written from this app's calls.
package com.baidu.sapi2.shell.listener;

public interface AuthorizationListener {

    /**
     * The form signed in or registered a user (the session is set), or bound/unbound the phone or email,
     * or changed the password of the signed-in user.
     */
    void onSuccess();

    /** The form refused the input; errorCode is one of the SapiWebView.ERROR_* codes. */
    void onFailed(int errorCode, String errorMsg);
}
