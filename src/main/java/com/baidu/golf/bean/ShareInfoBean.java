/*
 * Serializable bean for one shared post: mostly string fields from the server, plus lists of users
 * who liked it and of comments, and the posting user. Status fields such as follow_status and
 * support_status hold digit strings rather than numbers or booleans, so callers compare text.
 */
package com.baidu.golf.bean;

import java.util.ArrayList;

public class ShareInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * 分享信息id
	 */
	public String share_id;
	/**
	 * 个人评论
	 */
	public String content;
	/**
	 * 个人视频地址
	 */
	public String video_url;
	/**
	 * 文章信息图片
	 */
	public String pic_url;
	/**
	 * 添加时间
	 */
	public String add_time;
	/**
	 * 发布者类型 (0:普通、1:大神)
	 */
	public String user_type;
	/**
	 * 用户昵称
	 */
	public String user_name;

	/**
	 * 分享链接
	 */
	public String share_url;

	/**
	 * 发布地点
	 */
	public String pub_loc;

	/**
	 * “0”：没关注该用户，“1”：已经关注该用户
	 */
	public String follow_status;

	/**
	 * 性别类型（0:男 1:女）
	 */
	public String gender;

	
	/**
	 * 评论数
	 */
	public String comment_num;
	
	/**
	 * 球类（0:长铁，1:中铁，2:短铁等）
	 */
	public String club_class;
	
	/**
	 * 挥杆类型（0:推杆；1:短杆 2.长杆）
	 */
	public String swing;
	
	/**
	 * 远度（米）
	 */
	public String yards;
	
	/**
	 * 0:未支持 1:已支持
	 */
	public String support_status;
	/**
	 * 点赞数
	 */
	public String like_num;
	/**
	 * 点赞列表（点赞人信息)
	 */
	public ArrayList<UserCommonBean> like_list;
	/**
	 *评论列表（评论人信息）
	 */
	public ArrayList<CommentInfo> comment_list;
	
	/**
	 * 发布人信息
	 */
	public UserCommonBean user;
	
	/**
	 * Leaves every field null; values are assigned directly on the public fields afterwards.
	 */
	public ShareInfoBean(){
		
	}

	@Override
	public String toString() {
		// Builds debug text from the fields; lists and user print through their own toString, and
		// null fields appear as "null" by string concatenation.
		return "ShareInfoBean [share_id=" + share_id + ", user_id=" + ", content="
				+ content + ", video_url=" + video_url + ", pic_url=" + pic_url
				+ ", add_time=" + add_time + ", user_type=" + user_type
				+ ", user_name=" + user_name + ", share_url=" + share_url
				+ ", pub_loc=" + pub_loc + ", follow_status=" + follow_status
				+ ", gender=" + gender + ", comment_num=" + comment_num
				+ ", club_class=" + club_class + ", swing=" + swing
				+ ", yards=" + yards + ", support_status=" + support_status
				+ ", like_num=" + like_num + ", like_list=" + like_list
				+ ", comment_list=" + comment_list + ", user=" + user + "]";
	}



	

}
