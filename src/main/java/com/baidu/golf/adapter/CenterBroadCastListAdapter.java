/*
 * Binds a user's posts into list rows and forwards row taps to the ItemAllClick callback given at
 * construction. getView inflates or reuses a row and caches its views in a ViewHolder tag. It then
 * calls setFeedData to fill text, image, time and the like icon, and setFeedOnClick to attach
 * listeners for that position. The stored user JSON and the SharePreferencesUtils instance are
 * read once in the constructor and shared by all rows. The like listener changes the ShareInfoBean
 * in place before it notifies the callback.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bean.ShareInfoBean;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.DisplayUtil;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.GenderTextView;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * 个人中心 -- 帖子列表适配器
 */
public class CenterBroadCastListAdapter extends IBaseAdapter {
    /**
     * Receives every row action; it is called only from the listeners built in setFeedOnClick.
     */
    private ItemAllClick mItemAllClick;
    /**
     * Formats post times as relative text; one instance is reused for all rows.
     */
    private PrettyTime mPrettyTime;
    private SharePreferencesUtils spUtils;
    /**
     * The logged-in user's JSON, read once in the constructor; a change to the stored user made
     * later is not seen by this adapter.
     */
    private String userJson;

    public interface ItemAllClick {
        // 点击更多
        void clickItemMore(int pos, String shareId, boolean isoneself);

        // 点赞
        void clickItemLike(String feedid, String support_status);

        // 点击播放按钮
        void clickItemVideo(ShareInfoBean shareInfoBean);

        // 点击评论
        void clickItemComment(int position, String uid, String shareId, String commentId);

        // 点击分享
        void clickItemShare(String share_url, String title, String content);
    }

    public CenterBroadCastListAdapter(Context context, ItemAllClick mItemAllClick) {
        super(context);
        this.context = context;
        this.mItemAllClick = mItemAllClick;
        mPrettyTime = new PrettyTime();
        spUtils = SharePreferencesUtils.getInstance(context.getApplicationContext());
        userJson = spUtils.getUserJson();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; a reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.include_homepage_header_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Data and listeners are both rebound on every call, because a recycled row still carries
        // the previous position's text and listeners.
        setFeedData(holder, position);
        setFeedOnClick(holder, position);
        return convertView;
    }

    // 设置帖子内容
    public void setFeedData(ViewHolder holder, int position) {
        // getItem is cast to ShareInfoBean, so the list must hold only that type, and user must be
        // non-null because its fields are read directly.
        final ShareInfoBean shareInfoBean = (ShareInfoBean)getItem(position);
        final UserCommonBean user = shareInfoBean.user;
        holder.avasterPictureView.setUser(user, true);
        // 名字颜色
        holder.nickName.setGenderText(user.real_name, user.gender);
        // The follow button is always hidden in this list.
        holder.follow.setVisibility(View.GONE);

        // 清空旧图片
        holder.img.setImageBitmap(null);
        bitmapUtils.display(holder.img, shareInfoBean.pic_url);
        // Club class, swing, yards, content and location are each shown only when non-empty and
        // hidden otherwise, so a recycled row never keeps a value from an earlier post. Yards get
        // a 码 suffix, e.g. "150" becomes "150码".
        if (!PublicUtils.isEmpty(shareInfoBean.club_class)) {
            holder.first.setVisibility(View.VISIBLE);
            holder.first.setText(shareInfoBean.club_class);
        } else {
            holder.first.setVisibility(View.GONE);
        }
        if (!PublicUtils.isEmpty(shareInfoBean.swing)) {
            holder.second.setVisibility(View.VISIBLE);
            holder.second.setText(shareInfoBean.swing);
        } else {
            holder.second.setVisibility(View.GONE);
        }
        if (!PublicUtils.isEmpty(shareInfoBean.yards)) {
            holder.third.setVisibility(View.VISIBLE);
            holder.third.setText(shareInfoBean.yards + "码");
        } else {
            holder.third.setVisibility(View.GONE);
        }
        if (!PublicUtils.isEmpty(shareInfoBean.content)) {
            holder.describe.setVisibility(View.VISIBLE);
            holder.describe.setText(shareInfoBean.content);
        } else {
            holder.describe.setVisibility(View.GONE);
        }
        if (!PublicUtils.isEmpty(shareInfoBean.pub_loc)) {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(shareInfoBean.pub_loc);
            // With a location shown, the time gets 20dp of left padding; without one, the padding
            // is reset to zero because the row may have been padded before.
            holder.time.setPadding(DisplayUtil.dip2px(context, 20), 0, 0, 0);
        } else {
            holder.address.setVisibility(View.GONE);
            holder.time.setPadding(0, 0, 0, 0);
        }
        // 时间
        Long feedTime = Long.parseLong(shareInfoBean.add_time);
        // add_time is parsed as epoch milliseconds, and a non-numeric value throws
        // NumberFormatException. The time is formatted relative to now, then the regex strips all
        // whitespace, so "3 minutes ago" becomes "3minutesago".
        String time = mPrettyTime.format(new Date(feedTime)).replaceAll("\\s*", "");
        holder.time.setText(time);
        // 点赞列表
        holder.likeGridView.setVisibility(View.GONE);
        holder.like_num.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        // 点赞状态
        setLikeStatus(holder.like, shareInfoBean.support_status);
    }

    // 设置帖子的点击事件
    public void setFeedOnClick(ViewHolder holder, final int position) {
        // Re-enabled on every bind because the like listener disables the button when tapped;
        // without this a reused row would stay disabled.
        holder.like.setEnabled(true);
        final ShareInfoBean shareInfoBean = (ShareInfoBean)getItem(position);
        final UserCommonBean user = shareInfoBean.user;
        // 点击更多
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post counts as the user's own when its poster uid equals the stored user id,
                // and the boolean passed to the callback records this.
                if (user.uid.equals(spUtils.getUserId())) {
                    // 自己的帖子
                    mItemAllClick.clickItemMore(position, shareInfoBean.share_id, true);
                } else {
                    // 他人的帖子
                    mItemAllClick.clickItemMore(position, shareInfoBean.share_id, false);
                }
                // Records a StatService event after the callback returns.
                StatService.onEvent(context, "200037", "200037");
            }
        });

        // 点击图片
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemAllClick.clickItemVideo(shareInfoBean);
            }
        });

        // 点击评论
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemAllClick.clickItemVideo(shareInfoBean);
                StatService.onEvent(context, "200042", "200042");
            }
        });

        // 点击播放按钮
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemAllClick.clickItemVideo(shareInfoBean);
            }
        });

        // 点击分享
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the post's share link, a fixed title string and the post text as the
                // content.
                mItemAllClick.clickItemShare(shareInfoBean.share_url, "百度高尔夫", shareInfoBean.content);
                StatService.onEvent(context, "200043", "200043");
            }
        });

        // 点击点赞
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached JSON is parsed again on every tap to get the logged-in user.
                UserCommonBean loginUser = JSONObject.parseObject(userJson, UserCommonBean.class);
                // Stays disabled until setFeedOnClick runs again for this row, so further taps are
                // ignored until then.
                holder.like.setEnabled(false);
                // support_status "0" means not liked: the status flips to "1", the user goes to
                // the head of like_list (created if null) and the callback gets "1". Otherwise the
                // status becomes "0" and the callback gets "2".
                if (shareInfoBean.support_status.equals("0")) {
                    // 点赞
                    shareInfoBean.support_status = "1";
                    if (shareInfoBean.like_list == null) {
                        shareInfoBean.like_list = new ArrayList<UserCommonBean>();
                    }
                    shareInfoBean.like_list.add(0, loginUser);
                    mItemAllClick.clickItemLike(shareInfoBean.share_id, "1");
                } else {
                    // 取消点赞
                    shareInfoBean.support_status = "0";
                    mItemAllClick.clickItemLike(shareInfoBean.share_id, "2");
                    // Removes only the first entry with the logged-in uid; the break exits the
                    // loop right after the remove, so iteration does not continue over the changed
                    // list.
                    for (UserCommonBean likeUser : shareInfoBean.like_list) {
                        if (likeUser.uid.equals(loginUser.uid)) {
                            shareInfoBean.like_list.remove(likeUser);
                            break;
                        }
                    }
                }
                StatService.onEvent(context, "200041", "200041");
            }
        });
    }

    // 设置点赞的状态
    private void setLikeStatus(TextView tv, String support_status) {
        // Any status other than "0", e.g. "1", shows the green icon; the drawable is placed on the
        // right side of the text.
        if (support_status.equals("0")) {
            // 取消点赞状态
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like, 0);
        } else {
            // 点赞状态
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like_green, 0);
        }
    }

    /**
     * Holds one row's looked-up views so a reused row skips findViewById.
     */
    class ViewHolder {
        // 点赞列表
        GridView likeGridView;
        TextView like_num;
        View line;
        // 头像
        AvasterPictureView avasterPictureView;
        // 昵称
        GenderTextView nickName;
        // 关注
        TextView follow;
        // 更多
        TextView more;
        // 图片
        ImageView img;
        // 球杆、挥杆、码数、描述
        TextView first, second, third, describe;
        // 地址
        TextView address;
        // 上传时间
        TextView time;
        // 点赞
        TextView like;
        // 评论
        TextView comment;
        // 分享
        TextView share;
        // 播放按钮
        ImageView play;

        public ViewHolder(View convertView) {
            likeGridView = (GridView)convertView.findViewById(R.id.gridView);
            like_num = (TextView)convertView.findViewById(R.id.like_num);
            line = convertView.findViewById(R.id.line);
            avasterPictureView = (AvasterPictureView)convertView.findViewById(R.id.img_head_portrait);
            nickName = (GenderTextView)convertView.findViewById(R.id.nickname);
            follow = (TextView)convertView.findViewById(R.id.follow);
            more = (TextView)convertView.findViewById(R.id.more);
            img = (ImageView)convertView.findViewById(R.id.img);
            first = (TextView)convertView.findViewById(R.id.first);
            second = (TextView)convertView.findViewById(R.id.second);
            third = (TextView)convertView.findViewById(R.id.third);
            describe = (TextView)convertView.findViewById(R.id.describe);
            address = (TextView)convertView.findViewById(R.id.address);
            time = (TextView)convertView.findViewById(R.id.time);
            like = (TextView)convertView.findViewById(R.id.like);
            comment = (TextView)convertView.findViewById(R.id.comment);
            share = (TextView)convertView.findViewById(R.id.share);
            play = (ImageView)convertView.findViewById(R.id.play);
        }
    }

}
