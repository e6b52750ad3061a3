/*
 * Cover image record: image URL and size, target page with title and share URL, display interval,
 * skip time, and a start and end time, all as strings.
 */
package com.baidu.golf.bean;

public class CoverInfo extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String image_url;

    public String page_url;
    public String width;
    public String height;
    public String display_interval;

    public String page_title;
    public String share_url;
    public String skip_time;
    public String type;

    public String start_time;
    public String end_time;

}
