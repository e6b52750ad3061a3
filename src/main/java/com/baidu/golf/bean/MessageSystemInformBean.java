/*
 * System notice record with type, title, content and time, all as strings.
 */
package com.baidu.golf.bean;

public class MessageSystemInformBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String type;
    public String title;
    public String content;
    public String time;
}
