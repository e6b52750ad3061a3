/*
 * Adapter that renders MessageSystemInformBean items as notice rows: title, content and a
 * formatted time. Row views are reused through a ViewHolder kept in the tag.
 * MessageSystemDiscountListAdapter extends it unchanged, so discount messages use the same layout
 * and formatting.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.MessageSystemInformBean;
import com.baidu.golf.utils.PublicUtils;

/**
 * Rows of the system notices: title, time and the first lines of the content.
 */
public class MessageSystemInformListAdapter extends IBaseAdapter {

    public MessageSystemInformListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_message_system_inform, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // The cast requires listData to hold MessageSystemInformBean items, and that includes the
        // discount adapter's data.
        setData(holder, (MessageSystemInformBean) listData.get(position));
        return rowView;
    }

    private void setData(ViewHolder holder, MessageSystemInformBean info) {
        holder.title.setText(info.title);
        holder.content.setText(info.content);
        // time is in seconds, as in MessageSystemInformDetailActivity
        String time = "";
        // A null or empty time leaves the row's time blank instead of showing a formatted zero.
        if (!PublicUtils.isEmpty(info.time)) {
            try {
                // The seconds value is trimmed before parsing. Text that does not parse, such as
                // "yesterday", is shown as it came.
                time = PublicUtils.formatTime(Long.parseLong(info.time.trim())).trim();
            } catch (NumberFormatException e) {
                time = info.time;
            }
        }
        holder.time.setText(time);
    }

    class ViewHolder {
        private TextView title;
        private TextView time;
        private TextView content;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.inform_title);
            time = (TextView) view.findViewById(R.id.inform_time);
            content = (TextView) view.findViewById(R.id.inform_content);
        }
    }
}
