/*
 * Parsed reply with unread counts for messages, follows, supports and comments; each getter
 * returns 0 when data is missing, so callers need no null check.
 */
package com.baidu.golf.bean;

public class UnreadResponse {
	public int errorno;
	public UnreadBean data;
	
	public static final class UnreadBean {
		public int message;
		public int follow;
		public int support;
		public int comment;
	}
	
	public int getMessageCount() {
		return data != null ? data.message : 0;
	}
	
	public int getFollowCount() {
		return data != null ? data.follow : 0;
	}
	
	public int getSupportCount() {
		return data != null ? data.support : 0;
	}
	
	public int getCommentCount() {
		return data != null ? data.comment : 0;
	}
	
	/**
	 * True if at least one count is positive; negative counts act like zero.
	 */
	public boolean hasNewCount() {
		return (getMessageCount() > 0 ||
				getFollowCount() > 0 ||
				getSupportCount() > 0 ||
				getCommentCount() > 0);
	}
}
