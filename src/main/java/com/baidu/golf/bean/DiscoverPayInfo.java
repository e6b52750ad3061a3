/*
 * Payment form data for a class: type and level codes with labels, amount, limits, user type, buy
 * count, quota and a list of TimeLocation choices.
 */
package com.baidu.golf.bean;

import java.util.ArrayList;

public class DiscoverPayInfo extends BaseBean {
    public String ctypeStr;
    public String levelStr;
    public String clasifyId;
    public String payAmmount;
    public String minuslimit;
    public String pluslimit;
    public String userType;
    public String buyNum;
    public String quota;
    public String level;
    public String cName;
    public String ctype;
    public String classId;
    public ArrayList<TimeLocation> timeLocation;
}
