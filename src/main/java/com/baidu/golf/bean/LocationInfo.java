/*
 * Place record with name, city and its id, a uid, district and business area.
 */
package com.baidu.golf.bean;

public class LocationInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String name;
    public String city;
    public String cityid;
    public String uid;
    public String district;
    public String business;
}
