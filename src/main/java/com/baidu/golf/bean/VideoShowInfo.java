/*
 * Video home page reply: a list of top series entries and a list of class type entries.
 */
package com.baidu.golf.bean;

import java.util.ArrayList;

/**
 * 视频首页列表
 *
 */
public class VideoShowInfo extends BaseBean{

	private static final long serialVersionUID = 7244899823028620176L;
	
	public ArrayList<TopInfo> top;
	
	public ArrayList<ClassTypeInfo> class_type;

}
