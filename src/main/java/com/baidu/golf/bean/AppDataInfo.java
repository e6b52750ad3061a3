/*
 * Serializable payload of a log entry, holding four string fields.
 */
package com.baidu.golf.bean;

public class AppDataInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String uid;
	public String time;
	public String share_id;
	public String type;
}
