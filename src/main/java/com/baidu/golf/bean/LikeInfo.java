/*
 * User entry for a like list: id, sign, names, image, gender, birth, type and follow status, all
 * strings.
 */
package com.baidu.golf.bean;

public class LikeInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String uid;
    public String sign;
    public String name;
    public String real_name;
    public String image;
    public String gender;
    public String birth;
    public String type;
    public String follow_status;

}
