/*
 * Response for the high-zoom map, carrying per-club data with footprints.
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.net.HttpResponseData;

import java.util.Arrays;
import java.util.List;

/**
 * 功能描述: 地图级别比较大的局部百度地图的请求响应，返回的具体球场和成绩的数据
 */
public class MapProvinceResponse extends HttpResponseData {

    public FootprintBeans.MapProvinceData data;

    /**
     * Returns null when data or clubs is missing; otherwise a fixed-size list backed by the clubs
     * array, so add or remove throws.
     */
    public List<FootprintBeans.MapClubBean> transformToList() {
        List<FootprintBeans.MapClubBean> items = null;

        if (data != null && data.clubs != null) {
            items = Arrays.asList(data.clubs);
        }

        return items;
    }

}
