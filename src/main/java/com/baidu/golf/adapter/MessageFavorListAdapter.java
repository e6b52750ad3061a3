/*
 * Binds like notifications to list rows. Each row shows the liker's avatar, their full name
 * colored ahead of fixed text, the shared picture and a relative time with whitespace removed.
 * Rows are recycled through a ViewHolder kept in the view tag. Tapping the avatar opens
 * CenterUserActionFragmentActivity for that user's uid.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.CenterUserActionFragmentActivity;
import com.baidu.golf.bean.MessageCommontBean;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.widget.AvasterPictureView;

import java.util.Date;

public class MessageFavorListAdapter extends IBaseAdapter {

    public MessageFavorListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_message_favor_list, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        setData(holder, position);
        return rowView;
    }

    private void setData(ViewHolder holder, int position) {
        MessageCommontBean info = (MessageCommontBean) getItem(position);
        // Declared final so the click listener below can capture it.
        final UserCommonBean user = info.user;
        holder.img_head.setUser(user, true);
        // The name is used in full, with no length cut. The color span ends where the fixed text
        // begins.
        setStyle(holder.mNickNme, info.user.real_name, "赞了你");
        bitmapUtils.display(holder.img, info.share_info.pic_url);
        // info.time must be a decimal count of epoch milliseconds, or parseLong throws.
        Long l = Long.parseLong(info.time);
        String mPre = mPrettyTime.format(new Date(l));
        mPre = mPre.replaceAll("\\s*", "");// 去除空格
        holder.time.setText(mPre);
        // A new listener is set on every bind, replacing the one from the row's previous item.
        // This way a tap always opens the user shown in the row now.
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CenterUserActionFragmentActivity.startActivity(context, 0, user.uid);
            }
        });
    }

    class ViewHolder {
        private AvasterPictureView img_head;
        private TextView mNickNme;
        private TextView time;
        private ImageView img;

        public ViewHolder(View view) {
            img_head = (AvasterPictureView) view.findViewById(R.id.img_head_portrait);
            mNickNme = (TextView) view.findViewById(R.id.nickname);
            time = (TextView) view.findViewById(R.id.time);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }

    /**
     * 设置文字的不同颜色
     */
    private void setStyle(TextView view, String name, String text) {
        // Only indices 0 to name.length() are colored, so the fixed suffix keeps the view's
        // default text color.
        SpannableStringBuilder builder = new SpannableStringBuilder(name + text);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(
            R.color.green_normal)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(builder);
    }

}
