/*
 * Log body whose action defaults to user_app_duration, with an AppDataInfo payload.
 */
package com.baidu.golf.bean;

public class AppLogInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String act = "user_app_duration";
	public AppDataInfo data;
}
