/*
 * Comment message record: type, tilte, share id, content and time, plus the shared item, the
 * comment itself, the acting user and that user's id.
 */
package com.baidu.golf.bean;

public class MessageCommontBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String type;
    public String tilte;
    public String share_id;
    public String content;
    public String time;

    public ShareInfoBean share_info;

    public CommentInfo comment;
    public UserCommonBean user;
    public String action_uid;
}
