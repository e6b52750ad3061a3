/*
 * Request parameters for finding clubs near a point given as x and y strings, plus bduss sent
 * under JSON key BDUSS and read from IApplication.getBduss() when constructed.
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

/**
 * 功能描述: 当前城市最近球场成绩查询参数
 */
public class NearbyClubParam {

    @Json(name = "point_x")
    public String pointX;

    @Json(name = "point_y")
    public String pointY;

    @Json(name = "BDUSS")
    public String bduss;

    public NearbyClubParam(String pointX, String pointY) {
        this.pointX = pointX;
        this.pointY = pointY;

        this.bduss = IApplication.getBduss();
    }

    @Override
    public String toString() {
        return "NearbyClubParam [pointX=" + pointX + ", pointY=" + pointY + ", bduss=" + bduss
                + "]";
    }

}
