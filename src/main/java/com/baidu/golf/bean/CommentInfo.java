/*
 * Comment record with the ids of the share, the comment and its author. It also holds optional
 * reply target ids, plus user objects for the author and the reply target.
 */
package com.baidu.golf.bean;

public class CommentInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String share_id;
    public String comment_id;
    public String uid;
    public String content;
    public String is_reply;
    public String reply_uid;
    public String reply_id;
    public String time;
    public UserCommonBean user;
    public UserCommonBean reply_user;

    /**
     * Prints every field; user and reply_user appear through their own toString.
     */
    @Override
    public String toString() {
        return "CommentInfo [share_id=" + share_id + ", comment_id=" + comment_id + ", uid=" + uid + ", content="
                + content + ", is_reply=" + is_reply + ", reply_uid=" + reply_uid + ", reply_id=" + reply_id
                + ", time=" + time + ", user=" + user + ", reply_user=" + reply_user + "]";
    }

}
