/*
 * Holds coordinates and a city id as strings; isValid reports whether all three are non-empty.
 */
package com.baidu.golf.bean;

import android.text.TextUtils;

public class CityLocation {
    public String pointX;
    public String pointY;
    public String cityId;

    public CityLocation(String pointX, String pointY, String cityId) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.cityId = cityId;
    }

    /**
     * Returns false if any of the three is null or an empty string, since TextUtils.isEmpty treats
     * both as empty.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(pointX) || TextUtils.isEmpty(pointY)) {
            return false;
        } else {
            return true;
        }
    }

}
