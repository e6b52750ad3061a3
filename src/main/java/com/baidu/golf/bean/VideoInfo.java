/*
 * Serializable bean for one video entry: category tag, texts, image and content links, id, weight,
 * play count and duration, all held as strings.
 */
package com.baidu.golf.bean;

public class VideoInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * 类别标签（0：球杆，1.姿势2.挥杆）
	 */
	public String class_id;

	/**
	 * 描述
	 */
	public String desc;

	/**
	 * 图片地址
	 */
	public String image;

	public String url;

	/**
	 * 图片描述
	 */
	public String title;

	/**
	 * 时间
	 */
	public String time;
	/**
	 * 视频id
	 */
	public String vid;
	/**
	 * 权重值
	 */
	public String weight;

	/**
	 * 内容URL
	 */
	public String body_url;

	/**
	 * 视频播放次数
	 */
	public String count;
	
	/**
	 * 视频时长
	 */
	public String duration;
}
