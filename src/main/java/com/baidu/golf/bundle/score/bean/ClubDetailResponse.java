/*
 * Null-tolerant facade over ScoreBeans.ClubDetailData: each accessor returns null when data is
 * absent and otherwise forwards to the method of the same name on data, with tees and courses
 * given as popup menu items.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.widget.popup.BasePopupMenu;

import java.util.List;

public class ClubDetailResponse extends HttpResponseData {
    public ScoreBeans.ClubDetailData data;

    public String getFirstTee() {
        return data != null ? data.getFirstTee() : null;
    }

    public ScoreBeans.CourseBean getFirstCourse() {
        return data != null ? data.getFirstCourse() : null;
    }

    public List<BasePopupMenu.Item> getTees() {
        return data != null ? data.getTees() : null;
    }

    public List<BasePopupMenu.Item> getCourses() {
        return data != null ? data.getCourses() : null;
    }
}
