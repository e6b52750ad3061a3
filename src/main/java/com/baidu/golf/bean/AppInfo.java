/*
 * Serializable log record that pairs an AppHeaderInfo head with an AppLogInfo body.
 */
package com.baidu.golf.bean;

public class AppInfo extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	public AppHeaderInfo head;
	public AppLogInfo log;
	
}
