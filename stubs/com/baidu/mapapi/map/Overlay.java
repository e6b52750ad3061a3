// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): something drawn on a map. Written from this app's calls.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap mMap;
    Bundle mExtraInfo;

    Overlay() {
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }
}
