/*
 * Support message record holding type, titile, content, time and the user involved.
 */
package com.baidu.golf.bean;

public class MessageSupportBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String type;
    public String titile;
    public String content;
    public String time;

    public UserCommonBean user;
}
