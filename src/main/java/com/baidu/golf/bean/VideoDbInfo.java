/*
 * Row of the local upload table, tracking one recorded video from its file path through the upload
 * and share-broadcast steps. Each persisted field maps to a same-named column through the xUtils
 * annotations, and option and status values are kept as strings such as "0" or "1". The getters
 * and setters only read and write the public fields, which callers may also touch directly.
 */
package com.baidu.golf.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "baidu_golf_uploadFile")
public class VideoDbInfo  extends BaseBean {

    /**
     * xUtils treats a field named id as the table's primary key by default, so it carries no
     * Column annotation.
     */
    public int id;

	/**
	 * 本地视频地址
	 */
	@Column(column = "videoFilePath")
    public String videoFilePath;

	/**
	 * 上传视频的地址
	 */
	@Column(column = "videoUrl")
    public String videoUrl;

	/**
	 * 视频封面地址
	 */
	@Column(column = "thumbnail")
    public String thumbnail;
	
	/**
	 * 视频描述文字 
	 */
	@Column(column = "text")
    public String text; 
	
	/**
	 * 球杆类型 
	 */
	@Column(column = "club_class")
    public String club_class; 
	

	/**
	 * 挥杆类型 
	 */
	@Column(column = "swing")
    public String swing;  
	
	/**
	 * 距离
	 */
	@Column(column = "yards")
    public String yards;  
	
	/**
	 * 是否同步转发视频
	 */
	@Column(column = "sync")
    public String sync;  
	
	/**
	 * 发布地址id
	 */
	@Column(column = "pub_loc_id")
    public String pub_loc_id;  
	
	/**
	 * 发布地址名称
	 */
	@Column(column = "pub_loc_name")
    public String pub_loc_name;  
	
	/**
	 * 视频上传状态  0：失败，1:成功
	 */
	@Column(column = "upVideoStatus")
    public String upVideoStatus;
	
	/**
	 * 分享广播状态  0：失败，1:成功
	 */
	@Column(column = "broadCastStatus")
    public String broadCastStatus;

	/**
	 * Returns the row key; it is an int while every other field is a String.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Accessor names keep the underscore of the field and column name, so renaming the field means
	 * renaming these and the Column value together.
	 */
	public String getClub_class() {
		return club_class;
	}

	public void setClub_class(String club_class) {
		this.club_class = club_class;
	}

	public String getSwing() {
		return swing;
	}

	public void setSwing(String swing) {
		this.swing = swing;
	}

	public String getYards() {
		return yards;
	}

	public void setYards(String yards) {
		this.yards = yards;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public String getPub_loc_id() {
		return pub_loc_id;
	}

	public void setPub_loc_id(String pub_loc_id) {
		this.pub_loc_id = pub_loc_id;
	}

	public String getPub_loc_name() {
		return pub_loc_name;
	}

	public void setPub_loc_name(String pub_loc_name) {
		this.pub_loc_name = pub_loc_name;
	}

	/**
	 * Holds the text "0" or "1", so callers compare strings rather than parse a number or boolean.
	 */
	public String getUpVideoStatus() {
		return upVideoStatus;
	}

	public void setUpVideoStatus(String upVideoStatus) {
		this.upVideoStatus = upVideoStatus;
	}

	/**
	 * Tracked apart from the upload status, so a row can hold a finished upload whose share
	 * broadcast failed.
	 */
	public String getBroadCastStatus() {
		return broadCastStatus;
	}

	public void setBroadCastStatus(String broadCastStatus) {
		this.broadCastStatus = broadCastStatus;
	}

	

	
}
