// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): an on/off setting. Written from this app's calls.
package com.baidu.sapi2.utils.enums;

public enum Switch {
    ON,
    OFF
}
