/*
 * Request body for one page of orders, serialized by Moshi under the @Json key names. The
 * constructor takes the paging cursor and reads the session token from the application.
 */
package com.baidu.golf.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class CenterMyOrdersParam {
    public static final int DEFAULT_ID = 0;
    /**
     * Page size sent unless the field is changed after construction.
     */
    public static final int DEFAULT_SIZE = 15;

    @Json(name = "BDUSS")
    public String bduss;
    @Json(name = "last_id")
    public int lastId = DEFAULT_ID;
    @Json(name = "page_size")
    public int pageSize = DEFAULT_SIZE;

    public CenterMyOrdersParam(int lastId) {
        this.lastId = lastId;
        this.bduss = IApplication.getBduss();
    }
}
