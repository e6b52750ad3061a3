/*
 * Serializable header describing the app and device for a log entry. Only pd and os have defaults:
 * golf_app and android.
 */
package com.baidu.golf.bean;

public class AppHeaderInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String pd = "golf_app";
	public String os = "android";
	public String manu;
	public String mb;
	public String sw;
	public String sh;
	public String cuid;
	public String ch;
	public String sv;
	public String int_sv;
	public String ov;
	public String net_type;
}
