// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): runtime environment of the sign-in service.
// Written from this app's calls; the local stand-in keeps it only as a setting.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE
}
