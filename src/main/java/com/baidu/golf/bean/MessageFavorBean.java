/*
 * Favor message record with type, tilte, share id, content and time, plus the shared item, the
 * acting user and that user's id.
 */
package com.baidu.golf.bean;

public class MessageFavorBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String type;
    public String tilte;
    public String share_id;
    public String content;
    public String time;

    public ShareInfoBean share_info;
    public UserCommonBean user;
    public String action_uid;
}
