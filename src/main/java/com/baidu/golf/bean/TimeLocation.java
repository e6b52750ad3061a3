/*
 * Plain bean pairing a time string with a location name and its id.
 */
package com.baidu.golf.bean;

public class TimeLocation extends BaseBean {

	public String time;

	public String location;

	public String locationId;
}
