/*
 * Request body for a banner search, serialized by Moshi under the names given in the Json
 * annotations. Both fields are set when the object is constructed.
 */
package com.baidu.golf.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class BannerSearchParam {
    @Json(name = "display_position")
    public String displayPosition = "app_feed_top"; // fixed value
    
    @Json(name = "BDUSS")
    public String bduss = IApplication.getBduss();  // get by IApplication.getBduss
}
