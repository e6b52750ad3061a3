/*
 * Serializable reply for club membership orders: a first-time flag held as a string and a list of
 * member entries.
 */
package com.baidu.golf.bean;

import java.util.ArrayList;

/**
 * 球会会员信息
 */
public class OrderInfo extends BaseBean {

	private static final long serialVersionUID = -2684101320360384111L;
	/**
	 * 是否是第一次（0、否，1、是）
	 */
	public String is_first;

	public ArrayList<MemberInfo> list;
}
