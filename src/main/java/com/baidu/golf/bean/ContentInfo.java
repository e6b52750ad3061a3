/*
 * Pairs a type string with a data string, both kept as raw text.
 */
package com.baidu.golf.bean;

public class ContentInfo extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String type;
    public String data;

}
