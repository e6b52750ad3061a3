/*
 * Serializable bean for one article entry, carrying its title, description, image and content
 * links, category, tag list and weight, mostly as strings.
 */
package com.baidu.golf.bean;

import java.util.ArrayList;

public class NewsInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * 文章id，不是新闻id
	 */
	public String nid;

	public String title;
	/**
	 * 描述
	 */
	public String text;
	/**
	 * 图片链接
	 */
	public String body_image;
	/**
	 * 内容URL
	 */
	public String body_url;
	/**
	 * 分类
	 */
	public String class_id;

	/**
	 * list图片
	 */
	public String list_image;

	/**
	 * 标签数组
	 */
	public ArrayList<ContentInfo> content;
	
	/**
	 * 权重值
	 */
	public String weight;
}
