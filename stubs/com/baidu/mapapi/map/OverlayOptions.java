// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): options that BaiduMap.addOverlay turns into an Overlay.
// Written from this app's calls.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
