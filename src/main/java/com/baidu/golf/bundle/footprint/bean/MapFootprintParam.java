/*
 * Request parameters describing the visible map rectangle: the north-east and south-west corners
 * as x for longitude and y for latitude strings, plus zoom and bduss, sent under JSON key BDUSS
 * and read from IApplication.getBduss().
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.IApplication;
import com.baidu.mapapi.model.LatLngBounds;
import com.squareup.moshi.Json;

/**
 * 功能描述: 历史球场与地图相关的参数
 */
public class MapFootprintParam {
    @Json(name = "point_top_right_x")
    public String pointTopRightX;

    @Json(name = "point_top_right_y")
    public String pointTopRightY;

    @Json(name = "point_bottom_left_x")
    public String pointBottomLeftX;

    @Json(name = "point_bottom_left_y")
    public String pointBottomLeftY;

    public String zoom;

    @Json(name = "BDUSS")
    public String bduss;

    /**
     * Takes the corners as ready-made strings and leaves zoom null.
     */
    public MapFootprintParam(String pointTopRightX, String pointTopRightY,
            String pointBottomLeftX, String pointBottomLeftY) {
        this.pointTopRightX = pointTopRightX;
        this.pointTopRightY = pointTopRightY;
        this.pointBottomLeftX = pointBottomLeftX;
        this.pointBottomLeftY = pointBottomLeftY;

        this.bduss = IApplication.getBduss();
    }

    /**
     * Built from the map SDK's LatLngBounds; zoom goes through String.valueOf, so 12.5f becomes
     * "12.5" and 12f becomes "12.0".
     */
    public MapFootprintParam(LatLngBounds bounds, float zoom) {
        this.pointTopRightX = String.valueOf(bounds.northeast.longitude);
        this.pointTopRightY = String.valueOf(bounds.northeast.latitude);
        this.pointBottomLeftX = String.valueOf(bounds.southwest.longitude);
        this.pointBottomLeftY = String.valueOf(bounds.southwest.latitude);
        this.zoom = String.valueOf(zoom);

        this.bduss = IApplication.getBduss();
    }

    @Override
    public String toString() {
        // The text leaves zoom out.
        return "MapGlobalParam [pointTopRightX=" + pointTopRightX + ", pointTopRightY="
                + pointTopRightY + ", pointBottomLeftX=" + pointBottomLeftX + ", pointBottomLeftY="
                + pointBottomLeftY + ", bduss=" + bduss + "]";
    }
}
