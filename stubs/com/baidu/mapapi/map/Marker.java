// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a marker kept by a BaiduMap. Written from this app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorX = 0.5f;
    float mAnchorY = 1.0f;

    Marker() {
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public float getAnchorY() {
        return mAnchorY;
    }

    @Override
    public String toString() {
        return "Marker [position=" + mPosition + ", extraInfo=" + mExtraInfo + "]";
    }
}
