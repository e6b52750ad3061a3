/*
 * Binds MemberInfo rows to a list, showing name and mobile number. A default marker is visible
 * only when is_default is "1". Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.MemberInfo;

public class StudentListAdapter extends IBaseAdapter {

    public StudentListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_activity_student_list, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The item comes straight from the inherited listData by position, so the position must be
        // in range.
        MemberInfo mExamineeLists = (MemberInfo) listData.get(position);
        setData(holder, mExamineeLists);
        return rowView;
    }

    private void setData(ViewHolder holder, MemberInfo mExaminee) {
        holder.member_name.setText(mExaminee.name);
        holder.member_phone.setText(mExaminee.mobile);
        // A null is_default counts as not default. Visibility is set in both branches so a
        // recycled row never keeps the previous item's marker.
        if (mExaminee.is_default != null && mExaminee.is_default.equals("1")) {
            holder.is_defaul.setVisibility(View.VISIBLE);
        } else {
            holder.is_defaul.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        private TextView member_name;
        private TextView member_phone;
        private TextView is_defaul;

        public ViewHolder(View view) {
            member_name = (TextView) view.findViewById(R.id.member_name);
            member_phone = (TextView) view.findViewById(R.id.member_phone);
            is_defaul = (TextView) view.findViewById(R.id.default_info);
        }
    }
}
