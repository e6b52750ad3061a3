/*
 * Serializable bean for one video series entry: series id, image address and series name.
 */
package com.baidu.golf.bean;

/**
 * 球类视频
 */
public class TopInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * 系列id
	 */
	public String class_id;

	/**
	 * 图片地址
	 */
	public String image;

	/**
	 * 系列名
	 */
	public String name;
}
