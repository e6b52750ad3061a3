/*
 * Request body for one page of the user's coupons. It is filtered by usable or unusable status and
 * sized 15 unless changed, and the BDUSS value is read when the object is built.
 */
package com.baidu.golf.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class CenterMyCouponsParam {

    public static final int DEFAULT_INDEX = 1; // pn起始
    public static final int DEFAULT_SIZE = 15; // 默认获取页面数量

    public static final int STATUS_VALID = 0; // 可用
    public static final int STATUS_INVALID = 1; // 不可用

    @Json(name = "BDUSS")
    public String bduss;
    @Json(name = "page_idx")
    public int pageIdx;
    @Json(name = "page_size")
    public int pageSize = DEFAULT_SIZE;
    public int status; // 0-可用优惠券，1-不可用优惠券

    /**
     * pn is the page index, which starts at DEFAULT_INDEX. st is STATUS_VALID or STATUS_INVALID.
     */
    public CenterMyCouponsParam(int pn, int st) {
        this.pageIdx = pn;
        this.bduss = IApplication.getBduss();
        this.status = st;
    }

}
