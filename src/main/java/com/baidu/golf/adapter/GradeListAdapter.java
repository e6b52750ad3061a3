/*
 * Adapter that renders GradeInfo items from listData as score-record rows, reusing row views
 * through a ViewHolder stored in the tag. Each row shows the description, a time formatted from
 * seconds, and a score with an explicit sign.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.GradeInfo;
import com.baidu.golf.utils.PublicUtils;

/**
 * Rows of the score records: what the points were for, when, and the points gained or spent.
 */
public class GradeListAdapter extends IBaseAdapter {

    public GradeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_grade_list, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // The cast requires listData to hold only GradeInfo items.
        setData(holder, (GradeInfo) listData.get(position));
        return rowView;
    }

    private void setData(ViewHolder holder, GradeInfo info) {
        holder.desc.setText(info.m_desc);
        // m_time is used when present, otherwise time. formatTime then turns it into text.
        holder.time.setText(formatTime(PublicUtils.isEmpty(info.m_time) ? info.time : info.m_time));
        // 正数前加“+”，负数本身带“-”
        String score = info.m_score == null ? "" : info.m_score.trim();
        // Examples: "5" becomes "+5", while "-3" and "+2" stay as they are. A null or blank score
        // shows nothing.
        if (score.length() > 0 && !score.startsWith("-") && !score.startsWith("+")) {
            score = "+" + score;
        }
        holder.score.setText(score);
        // Negative scores put the view in the selected state, so a selector drawable or colour can
        // style spent points differently.
        holder.score.setSelected(score.startsWith("-"));
    }

    /**
     * 服务器时间为秒；不是数字时原样显示
     */
    private String formatTime(String time) {
        if (PublicUtils.isEmpty(time)) {
            return "";
        }
        try {
            // The value is trimmed before parsing, so surrounding spaces still parse. Text such as
            // "abc" throws and is returned unchanged.
            return PublicUtils.formatTime(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    class ViewHolder {
        private TextView desc;
        private TextView time;
        private TextView score;

        public ViewHolder(View view) {
            desc = (TextView) view.findViewById(R.id.grade_desc);
            time = (TextView) view.findViewById(R.id.grade_time);
            score = (TextView) view.findViewById(R.id.grade_score);
        }
    }
}
