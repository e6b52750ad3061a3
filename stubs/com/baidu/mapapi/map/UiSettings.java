// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): gesture switches of a map (kept, no gestures exist). Written from this app's calls.
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean mRotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

}
