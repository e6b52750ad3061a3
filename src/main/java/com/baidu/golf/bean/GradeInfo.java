/*
 * Score record with ext and action ids, description, user id, score and two time fields, all
 * strings.
 */
package com.baidu.golf.bean;

public class GradeInfo extends BaseBean {
    private static final long serialVersionUID = 3796219055068531612L;
    public String m_ext_id;
    public String m_desc;
    public String time;
    public String m_time;
    public String m_score;
    public String m_user_id;
    public String m_action_id;

}
