/*
 * Binds MessageSupportBean rows showing an avatar loaded from the user's image URL, the name, the
 * item's content and an attention button. The button's background and clickability depend on
 * follow_status. The adapter changes no follow state itself. A tap on a "0" row is passed to the
 * IAttentionOnClick owner with the row position, the item and type "1".
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.MessageSupportBean;
import com.baidu.golf.widget.AvasterPictureView;

public class MessageFriendsListAdapter extends IBaseAdapter {
    /**
     * Callback to the screen that owns the list. The follow request itself and any refresh of the
     * data are left to the implementer.
     */
    public interface IAttentionOnClick {
        public void addAttentionOnClick(int position, MessageSupportBean info, String type);
    }

    private IAttentionOnClick iAttentionOnClick;

    public MessageFriendsListAdapter(Context context, IAttentionOnClick iAttentionOnClick) {
        super(context);
        this.context = context;
        this.iAttentionOnClick = iAttentionOnClick;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_friend_list, null);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        setData(holder, position);
        return rowView;
    }

    private void setData(ViewHolder holder, final int position) {
        final MessageSupportBean info = (MessageSupportBean) getItem(position);
        holder.img_head.setUserByImageUrl(info.user.image);
        holder.mNickNme.setText(info.user.real_name);
        holder.mSign.setText(info.content);
        // 0绿色加关注 1朋友 2关注
        if (info.user.follow_status.equals("0")) {
            holder.mAttention.setBackgroundResource(R.drawable.attention_add);
            holder.mAttention.setClickable(true);
            holder.mAttention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position and info are captured at bind time, so the callback gets the item
                    // this row showed when it was bound.
                    iAttentionOnClick.addAttentionOnClick(position, info, "1");
                }
            });
        } else if (info.user.follow_status.equals("1")) {
            // 朋友：保持原样
        } else if (info.user.follow_status.equals("2")) {
            // A recycled row may still hold the listener from an earlier "0" item. Turning
            // clickability off here keeps taps from reaching it.
            holder.mAttention.setClickable(false);
            holder.mAttention.setBackgroundResource(R.drawable.attention_each);
        }
    }

    class ViewHolder {
        private AvasterPictureView img_head;
        private TextView mNickNme;
        private TextView mSign;
        private TextView mAttention;

        public ViewHolder(View view) {
            img_head = (AvasterPictureView) view.findViewById(R.id.img_head_portrait);
            mNickNme = (TextView) view.findViewById(R.id.nickname);
            mSign = (TextView) view.findViewById(R.id.describe);
            mAttention = (TextView) view.findViewById(R.id.attention);
        }
    }

}
