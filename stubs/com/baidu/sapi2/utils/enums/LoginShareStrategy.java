// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): how sign-ins are shared between apps.
// Written from this app's calls; the local stand-in shares with no other app.
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy {
    SILENT
}
