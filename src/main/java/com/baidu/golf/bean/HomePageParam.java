/*
 * Home page request body serialized by Moshi: area code, city id and a point. The session token is
 * taken from the application at construction.
 */
package com.baidu.golf.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class HomePageParam {
    @Json(name = "BDUSS")
    public String bduss;
    @Json(name = "area_code")
    public String areaCode;
    @Json(name = "city_id")
    public String cityId;
    @Json(name = "point_x")
    public String pointX;
    @Json(name = "point_y")
    public String pointY;

    /**
     * lng is stored as point_x and lat as point_y.
     */
    public HomePageParam(String areaCode, String cid, String lng, String lat) {
        this.areaCode = areaCode;
        this.cityId = cid;
        this.pointX = lng;
        this.pointY = lat;
        this.bduss = IApplication.getBduss();
    }
}
