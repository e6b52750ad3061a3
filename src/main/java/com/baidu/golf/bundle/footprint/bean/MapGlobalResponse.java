/*
 * Response for the low-zoom map, carrying per-province data.
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.net.HttpResponseData;

import java.util.Arrays;
import java.util.List;

/**
 * 功能描述: 地图级别比较小的全局百度地图的请求响应，返回各省各直辖市的具体数据
 */
public class MapGlobalResponse extends HttpResponseData {

    public FootprintBeans.MapGlobalData data;

    /**
     * Returns null when data or provinces is missing; otherwise a fixed-size list backed by the
     * provinces array, so add or remove throws.
     */
    public List<FootprintBeans.MapProvinceBean> transformToList() {
        List<FootprintBeans.MapProvinceBean> items = null;

        if (data != null && data.provinces != null) {
            items = Arrays.asList(data.provinces);
        }

        return items;
    }

}
