/*
 * Local account bean filled from the account SDK's user-info result.
 */
package com.baidu.golf.bean;

import com.baidu.sapi2.result.GetUserInfoResult;

public class UserInfo extends BaseBean {

	private static final long serialVersionUID = 5223440869463016222L;
	/**
	 * 用户id
	 */
	public String id;
	/**
	 * 用户邮箱
	 */
	public String secureEmail;
	/**
	 * 用户手机号码
	 */
	public String secureMobile;
	/**
	 * 用户头像地址
	 */
	public String portrait_url;
	/**
	 * 用户名称
	 */
	public String displayName;
	/**
	 * 员工号
	 */
	public String number;
	/**
	 * 用户名称
	 */
	public String username;
	
	/**
	 * Copies six values from the result into a new bean; number is never set here and stays null,
	 * and a null result throws NullPointerException on the first read.
	 */
	public static UserInfo writeObject(GetUserInfoResult result){
		UserInfo userInfo = new UserInfo();
		userInfo.displayName = result.displayname;
		userInfo.portrait_url = result.portrait;
		userInfo.id = result.uid;
		userInfo.username = result.username;
		userInfo.secureEmail = result.secureEmail;
		userInfo.secureMobile = result.secureMobile;
		return userInfo;
	}
}
