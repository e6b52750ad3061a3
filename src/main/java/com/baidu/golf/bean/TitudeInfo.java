/*
 * Package-private bean holding latitude and longitude as signed decimal strings.
 */
package com.baidu.golf.bean;

class TitudeInfo  extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * +78.123456
	 */
	public String lat;

	/**
	 * +78.123456
	 */
	public String lng;
}
