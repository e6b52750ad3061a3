/*
 * Request parameters for saving a round, either as a new entry or merged into an existing one
 * identified by serverId; merge_order is sent as the string "1" or "0", and bduss comes from
 * IApplication.getBduss().
 */
package com.baidu.golf.bundle.footprint.bean;

import android.text.TextUtils;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

/**
 * 功能描述: 历史球场保存成绩的参数
 */
public class SaveFootprintParam {
    public static final int MERGE_ORDER_YES = 1;

    public static final int MERGE_ORDER_NO = 0;

    public String club;

    public String date;

    @Json(name = "gross_score")
    public String grossScore;

    @Json(name = "merge_order")
    public String mergeOrder;

    @Json(name = "_id")
    public String serverId;

    @Json(name = "BDUSS")
    public String bduss;

    /**
     * Club and date only: no score, no serverId and merge flag "0".
     */
    public SaveFootprintParam(String clubName, String date) {
        this(clubName, date, null, null, String.valueOf(MERGE_ORDER_NO));
    }

    /**
     * 有serverId时按合并处理
     */
    public SaveFootprintParam(String clubName, String date, String grossScore, String serverId) {
        // A null or empty serverId gives "0"; any other value, for example "abc", gives "1".
        this(clubName, date, grossScore, serverId,
                !TextUtils.isEmpty(serverId) ? String.valueOf(MERGE_ORDER_YES) : String
                        .valueOf(MERGE_ORDER_NO));
    }

    public SaveFootprintParam(String clubName, String date, String grossScore, String serverId,
            String mergeOrder) {
        this.club = clubName;
        this.date = date;
        this.grossScore = grossScore;
        this.mergeOrder = mergeOrder;

        this.serverId = serverId;

        this.bduss = IApplication.getBduss();
    }

    @Override
    public String toString() {
        // The text leaves serverId out.
        return "AddFootprintParam [bduss=" + bduss + ", club=" + club + ", date=" + date
                + ", grossScore=" + grossScore + ", mergeOrder=" + mergeOrder + "]";
    }
}
