/*
 * Request body for a club query by place: area code, city id, point_x and point_y strings, each
 * sent under its snake_case JSON key, plus the BDUSS value read at construction.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class NearbyClubsParam {

	@Json(name = "city_id")
	public String cityId;

	@Json(name = "area_code")
	public String areaCode;

	@Json(name = "point_x")
	public String pointX;

	@Json(name = "point_y")
	public String pointY;

	@Json(name = "BDUSS")
	public String bduss;

	/**
	 * Arguments come area code first, then city id, which differs from the field order, so callers
	 * must keep this order.
	 */
	public NearbyClubsParam(final String areaCode, final String cityId, final String pointX, final String pointY) {
		this.areaCode = areaCode;
		this.cityId = cityId;
		this.pointX = pointX;
		this.pointY = pointY;
		this.bduss = IApplication.getBduss();
	}

	@Override
	public String toString() {
		return "NearbyClubsParam [areaCode=" + areaCode + ", cityId=" + cityId + ", pointX=" + pointX + ", pointY="
				+ pointY + ", bduss=" + bduss + "]";
	}

}
