/*
 * Four counters (follow, fans, share, support) held as strings, not numbers.
 */
package com.baidu.golf.bean;

public class Count extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String follow;
    public String fans;
    public String share;
    public String support;

}
