/*
 * Discover page payload: a list of header pictures in top_pic and a list of item entries in list.
 */
package com.baidu.golf.bean;

import java.util.ArrayList;

public class DiscoverInfo extends BaseBean {
    private static final long serialVersionUID = 1731929566365966457L;
    public ArrayList<DiscoverHeaderInfo> top_pic;
    public ArrayList<DiscoverItemInfo> list;
}
