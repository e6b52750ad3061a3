/*
 * Request parameters for one page of a club's saved rounds; page index and size are sent as
 * decimal strings, and bduss, under JSON key BDUSS, comes from IApplication.getBduss().
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

/**
 * 功能描述: 历史球场搜索参数
 */
public class SearchFootprintParam {

    @Json(name = "club")
    public String club;

    @Json(name = "page_idx")
    public String pageIdx;

    @Json(name = "page_size")
    public String pageSize;

    @Json(name = "BDUSS")
    public String bduss;

    /**
     * Uses DEFAULT_PAGE_SIZE, so page 2 is sent as page_idx "2" and page_size "15".
     */
    public SearchFootprintParam(String clubName, int pageIdx) {
        this(clubName, pageIdx, FootprintBeans.DEFAULT_PAGE_SIZE);
    }

    public SearchFootprintParam(String clubName, int pageIdx, int pageSize) {
        this.club = clubName;
        this.pageIdx = String.valueOf(pageIdx);
        this.pageSize = String.valueOf(pageSize);

        this.bduss = IApplication.getBduss();
    }

    @Override
    public String toString() {
        return "FootprintSearchParam [club=" + club + ", pageIdx=" + pageIdx + ", pageSize="
                + pageSize + ", bduss=" + bduss + "]";
    }

}
