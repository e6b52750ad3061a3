/*
 * Groups the Moshi-bound classes for the home page reply. HomePageData holds a paging meta and an
 * array of sections, and each section holds an array of HomePageBean entries. The @Json names map
 * the snake_case keys to fields, and the two type constants are matched against HomePageBean.type.
 */
package com.baidu.golf.bean;

import com.squareup.moshi.Json;

/**
 * 首页数据结构
 *
 */
public class HomePageBeans {

    public static final class HomePageData {

        public MetaBean meta;
        public HomePageBaseData[] index;
    }

    public static final class HomePageBaseData {
        public HomePageBean[] item;
    }

    public static final class MetaBean {
        @Json(name = "has_next")
        public int hasNext;

        /**
         * Only the value 1 means more pages; 0 or any other number reads as false.
         */
        public final boolean hasNext() {
            return hasNext == 1;
        }
    }

    public static final class HomePageBean {
        public String title;
        public String desc;
        public String type;
        @Json(name = "content_url")
        public String contentUrl;
        @Json(name = "imageurls")
        public String imageUrls;
        public String price;
        @Json(name = "sale_num")
        public String saleNum;
        public String cities;
        public String promotion;
        @Json(name = "travel_time")
        public String travelTime;
    }

    public static final class BannerData {
        public BannerBean[] banners;
    }

    public static final class BannerBean {
        public String image;
        public String link;
        public String title;
    }

    /** 赛事类型 */
    public static final String TYPE_EVENT = "event";
    /** 旅行类型 */
    public static final String TYPE_COMBO = "combo";

}
