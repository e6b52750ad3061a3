/*
 * Binds comment notifications to list rows. Each row shows the commenter's avatar, a colored name
 * in front of the notification text, the commented content, a relative time with whitespace
 * removed, and an optional shared picture. getView reuses a recycled row through the ViewHolder
 * kept in its tag, and setData fills that holder from the MessageCommontBean at the position.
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
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.bean.MessageCommontBean;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.GenderTextView;

import java.util.Date;

public class MessageCommentListAdapter extends IBaseAdapter {

    public MessageCommentListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views are looked up only when no recycled view is passed
        // in, so a scrolled row pays only for rebinding.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_message_comment_list, null);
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
        UserCommonBean user = info.user;
        holder.img_head.setUser(user, true);
        String convert = user.real_name;
        // Names longer than seven chars keep only the first seven; a 10-char name keeps indices 0
        // to 6. Counting is in UTF-16 units, as substring does.
        if (convert.length() > 7) {
            convert = convert.substring(0, 7);
        }
        // Name and info.content are joined with no separator, and only the name part gets the
        // color.
        setStyle(holder.mNickNme, convert, info.content);
        CommentInfo comment = info.comment;
        holder.content.setText(comment.content);
        // info.time is read as epoch milliseconds for Date(long). A non-numeric value throws
        // NumberFormatException out of getView.
        Long l = Long.parseLong(info.time);
        String mPre = mPrettyTime.format(new Date(l));
        // The pattern drops every whitespace char, so "3 minutes ago" becomes "3minutesago".
        mPre = mPre.replaceAll("\\s*", "");// 去除空格
        holder.time.setText(mPre);
        // A null share_info or a failing display is swallowed, and holder.img is left empty.
        holder.img.setImageDrawable(null);
        // The drawable was cleared just before this, so a recycled row never keeps the previous
        // item's picture when this item has none.
        try {
            if (!PublicUtils.isEmpty(info.share_info.pic_url)) {
                bitmapUtils.display(holder.img, info.share_info.pic_url);
            }
        } catch (Exception e) {
        }
    }

    class ViewHolder {
        private AvasterPictureView img_head;
        private GenderTextView mNickNme;
        private TextView time;
        private ImageView img;
        private TextView content;

        public ViewHolder(View view) {
            img_head = (AvasterPictureView) view.findViewById(R.id.img_head_portrait);
            mNickNme = (GenderTextView) view.findViewById(R.id.nickname);
            time = (TextView) view.findViewById(R.id.time);
            img = (ImageView) view.findViewById(R.id.img);
            content = (TextView) view.findViewById(R.id.content);
        }
    }

    /**
     * 设置文字的不同颜色
     */
    private void setStyle(TextView view, String name, String text) {
        // The span covers indices 0 to name.length() only. With "Tom" and "commented", chars 0 to
        // 2 are green.
        SpannableStringBuilder builder = new SpannableStringBuilder(name + text);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(
            R.color.green_normal)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(builder);
    }

}
