/*
 * Named class group holding its id and a list of VideoInfo entries.
 */
package com.baidu.golf.bean;

import java.util.ArrayList;

public class ClassTypeInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String name;
    public ArrayList<VideoInfo> list;
    public String class_id;
}
