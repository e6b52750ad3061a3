/*
 * Serializable bean for a user as shown across the app: profile strings, follow status, follow and
 * fan counts, and a time value.
 */
package com.baidu.golf.bean;

public class UserCommonBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户id
	 */
	public String uid;
	/**
	 * 昵称
	 */
	public String name;

	/**
	 * 真实姓名
	 */
	public String real_name;
	
	/**
	 * 性别
	 */
	public String gender;

	/**
	 * 签名
	 */
	public String sign;

	/**
	 * 出生日期
	 */
	public String birth;

	/**
	 * 用户类型
	 */
	public String type;

	/**
	 * 图片信息
	 */
	public String image;
	
	/**
	 * 关注状态（0：没关注该用户，“1”：已经关注该用户，“2”：互相关注）
	 */
	public String follow_status;
	
	/**
	 * 关注数，粉丝数
	 */
	public Count count;
	
	/**
	 * 时间
	 */
	public String time;

	@Override
	public String toString() {
		// Debug text listing every field; count prints through its own toString, and null fields
		// show as "null".
		return "UserCommonBean [uid=" + uid + ", name=" + name + ", real_name="
				+ real_name + ", gender=" + gender + ", sign=" + sign
				+ ", birth=" + birth + ", type=" + type + ", image=" + image
				+ ", follow_status=" + follow_status + ", count=" + count
				+ ", time=" + time + "]";
	}

	
	
}
