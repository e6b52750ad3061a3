/*
 * Response listing nearby clubs; getFirtClub returns the first club's title, or null when there is
 * no data or the array is empty.
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.net.HttpResponseData;

/**
 * 功能描述: 当前城市最近球场的查询结果
 */
public class NearbyClubResponse extends HttpResponseData {

    public FootprintBeans.NearbyClubData data;

    public String getFirtClub() {
        return (data != null && data.clubs != null && data.clubs.length > 0) ? data.clubs[0].title
                : null;
    }
}
