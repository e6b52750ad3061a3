/*
 * Request parameters for saving a round with only its club and date; bduss, sent under JSON key
 * BDUSS, is read from IApplication.getBduss() when constructed.
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

/**
 * 功能描述: 历史球场最小化保存成绩的参数
 */
public class BeforeAddParam {
    public String club;

    public String date;

    @Json(name = "BDUSS")
    public String bduss;

    public BeforeAddParam(String club, String date) {
        this.club = club;
        this.date = date;
        this.bduss = IApplication.getBduss();
    }

    @Override
    public String toString() {
        return "BeforeAddParam [club=" + club + ", date=" + date + ", bduss=" + bduss + "]";
    }

}
