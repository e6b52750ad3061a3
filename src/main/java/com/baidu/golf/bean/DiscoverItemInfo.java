/*
 * Discover item record with names, images, link and detail URLs, issue number, quota, prices and a
 * class id. Every field is a string, so prices must be parsed before use.
 */
package com.baidu.golf.bean;

public class DiscoverItemInfo extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String english_name;
    public String image;

    public String url;
    public String title;
    public String desc;
    public String issue_num;
    public String quota;

    public String price;
    public String original_price;
    public String detail_url;
    public String icon;

    public String list_image;
    public String body_image;

    public String class_id;

}
