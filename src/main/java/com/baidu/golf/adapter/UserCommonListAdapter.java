/*
 * Binds UserCommonBean rows: an avatar that opens the user's detail page, a gender-aware name, an
 * optional sign, and an attention button. The button's right-hand icon and tap action follow
 * follow_status: "0" follows, "2" unfollows, and anything else opens details. The logged-in user's
 * own row is forced to "1", so it can only open details. Follow changes are passed to the
 * IAttentionOnClick owner, which receives the position, the bean and a type string.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.CenterUserActionFragmentActivity;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.GenderTextView;

/**
 * 用户列表适配器
 */
public class UserCommonListAdapter extends IBaseAdapter {

    /**
     * addAttentionOnClick is called with type "1" and cancleAttentionOnClick with type "2". The
     * implementer does the actual request.
     */
    public interface IAttentionOnClick {
        public void addAttentionOnClick(int position, UserCommonBean info, String type);

        public void cancleAttentionOnClick(int position, UserCommonBean info, String type);
    }

    private IAttentionOnClick iAttentionOnClick;
    /**
     * Supplies the logged-in user's id for the own-row check in setData.
     */
    private SharePreferencesUtils mSharePreferencesUtils;

    public UserCommonListAdapter(Context context, IAttentionOnClick iAttentionOnClick) {
        super(context);
        this.context = context;
        this.iAttentionOnClick = iAttentionOnClick;
        mSharePreferencesUtils = SharePreferencesUtils.getInstance(context);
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
        final UserCommonBean info = (UserCommonBean) getItem(position);
        holder.img_head.setUser(info, true);
        holder.img_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入用户详情页
                CenterUserActionFragmentActivity.startActivity(context, 0, info.uid);
            }
        });
        holder.mNickNme.setGenderText(info.real_name, info.gender);
        // The sign view is hidden when empty and shown otherwise, so a recycled row does not keep
        // a stale sign.
        if (!PublicUtils.isEmpty(info.sign)) {
            holder.mSign.setVisibility(View.VISIBLE);
            holder.mSign.setText(info.sign);
        } else {
            holder.mSign.setVisibility(View.GONE);
        }

        // 判断是否为自已
        if (mSharePreferencesUtils.getUserId().equals(info.uid)) {
            info.follow_status = "1";
        }
        setFollowStatus(holder.mAttention, info.follow_status);
        holder.mAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // follow_status is read at tap time, not at bind time. If the callback owner
                // updates info.follow_status, the next tap takes the new branch even before the
                // row is rebound.
                if (info.follow_status.equals("0")) {// 加关注
                    iAttentionOnClick.addAttentionOnClick(position, info, "1");
                } else if (info.follow_status.equals("2")) {// 取消关注
                    iAttentionOnClick.cancleAttentionOnClick(position, info, "2");
                } else {// 进入详情
                    CenterUserActionFragmentActivity.startActivity(context, 0, info.uid);
                }
            }
        });
    }

    /**
     * Sets only the right-hand compound drawable. A value other than "0", "1" or "2" leaves the
     * view's drawables unchanged, and a null type throws.
     */
    public void setFollowStatus(TextView view, String type) {
        if (type.equals("0")) {// 加关注
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attention_add, 0);
        } else if (type.equals("1")) {// 进入详情
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.center_more, 0);
        } else if (type.equals("2")) {// 取消关注
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attention_each, 0);
        }
    }

    class ViewHolder {
        private AvasterPictureView img_head;
        private GenderTextView mNickNme;
        private TextView mSign;
        private TextView mAttention;

        public ViewHolder(View view) {
            img_head = (AvasterPictureView) view.findViewById(R.id.img_head_portrait);
            mNickNme = (GenderTextView) view.findViewById(R.id.nickname);
            mSign = (TextView) view.findViewById(R.id.sign);
            mAttention = (TextView) view.findViewById(R.id.attention);
        }
    }
}
