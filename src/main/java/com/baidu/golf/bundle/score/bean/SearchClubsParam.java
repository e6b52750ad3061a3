/*
 * Carries club search request parameters, which Moshi serializes under the keys s, BDUSS, point_x
 * and point_y.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class SearchClubsParam {
    @Json(name = "s")
    public String keyword;
    @Json(name = "BDUSS")
    public String bduss;

    @Json(name = "point_x")
    public String pointX;

    @Json(name = "point_y")
    public String pointY;

    public SearchClubsParam(String keyword, String pointX, String pointY) {
        this.keyword = keyword;
        this.pointX = pointX;
        this.pointY = pointY;
        // The login token is read from IApplication when the object is built, not when it is sent.
        this.bduss = IApplication.getBduss();
    }

    @Override
    public String toString() {
        // Prints only the keyword and token, not the coordinates.
        return "NearbyClubsParam [keyword=" + this.keyword + ", bduss=" + this.bduss + "]";
    }
}
