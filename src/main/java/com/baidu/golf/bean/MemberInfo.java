/*
 * Contact entry with name, mobile, id and a default flag kept as a string.
 */
package com.baidu.golf.bean;

public class MemberInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String name;
    public String mobile;
    public String is_default;
    public String id;
}
