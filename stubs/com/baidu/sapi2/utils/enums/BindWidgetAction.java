// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): the bind/rebind/unbind actions of the account
// screens (passed as an Intent extra, so it stays Serializable as every enum is). Written from this app's calls.
package com.baidu.sapi2.utils.enums;

public enum BindWidgetAction {
    BIND_MOBILE,
    REBIND_MOBILE,
    UNBIND_MOBILE,
    BIND_EMAIL,
    REBIND_EMAIL,
    UNBIND_EMAIL
}
