/*
 * Header entry with a link URL, description, image and title, all strings.
 */
package com.baidu.golf.bean;

public class DiscoverHeaderInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String url;
    public String desc;
    public String image;
    public String title;
}
