/*
 * Renders comments as one text line each, in the form name:content, or name回复reply name:content
 * for a reply, with the names coloured green. getView reuses rows through a ViewHolder in the row
 * tag, shows the tag view only on the first row, and cuts each name to seven characters. It then
 * picks setTextStyle or setReplyTextStyle from is_reply. Both styling methods swallow any
 * exception, so on a failure the view keeps whatever text it had.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.bean.UserCommonBean;

public class HomePageCommentListAdapter extends IBaseAdapter {

	public HomePageCommentListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_homepage_comment_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// INVISIBLE keeps the tag's space in the layout on the other rows, where GONE would give
		// that space up.
		if (position == 0) {
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			holder.tag.setVisibility(View.INVISIBLE);
		}
		
		CommentInfo model = (CommentInfo) getItem(position);
		// model.user and its real_name must not be null, or length() throws outside any try block.
		// A name longer than 7 characters is cut, so "Christopher" becomes "Christo".
		String user_name = model.user.real_name;
		// 名字最多显示7个字符
		if(user_name.length()>7){
			user_name=user_name.substring(0,7);
		}
		// is_reply must not be null. A value other than "0" or "1", or a reply with no reply_user,
		// shows the plain comment text.
		if (model.is_reply.equals("0")) {
			setTextStyle(holder.describe, user_name, model.content);
		} else if (model.is_reply.equals("1")) {
			UserCommonBean reply_user = model.reply_user;
			if (null != reply_user) {
				String user_re_replay_member = reply_user.real_name;
				if(user_re_replay_member.length()>7){
					user_re_replay_member=user_re_replay_member.substring(0,7);
				}
				setReplyTextStyle(holder.describe, user_name,
						user_re_replay_member, model.content);
			} else {
				setTextStyle(holder.describe, user_name, model.content);
			}
		} else {
			setTextStyle(holder.describe, user_name, model.content);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, and the list size otherwise.
		return listData != null && listData.size() > 0 ? listData.size() : 0;
	}

	class ViewHolder {
		public TextView tag;
		public TextView describe;

		public ViewHolder(View v) {
			tag = (TextView) v.findViewById(R.id.tag);
			describe = (TextView) v.findViewById(R.id.describe);
		}
	}

	public void setTextStyle(TextView textView, String name, String content) {
		try {
			String allContent = name + ":" + content;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					allContent);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.green_normal));
			// The span ends at name.length() + 1, so the colon is green too; for "Tom:hi" it
			// covers "Tom:".
			builder.setSpan(foregroundColorSpan, 0, name.length() + 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(builder);
		} catch (Exception ex) {

		}

	}

	/**
	 * Colours both names green. In "Tom回复Ann:hi", the spans are 0 to 3 for Tom and 5 to 9 for
	 * "Ann:". The second span includes the colon; replay_name is searched after "name回复", so a
	 * name equal to or inside the first is not matched there.
	 */
	public void setReplyTextStyle(TextView textView, String name,
			String replay_name, String content) {
		try {
			String allContent = name + "回复" + replay_name + ":" + content;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					allContent);

			// allContent begins with name, so start1 is always 0.
			int start1 = allContent.indexOf(name);
			int start2 = allContent.indexOf(replay_name, (name + "回复").length());

			int[] start = { start1, start2 };

			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.green_normal));
			builder.setSpan(foregroundColorSpan, start[0], start[0]
					+ name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			ForegroundColorSpan foregroundColorSpan_re = new ForegroundColorSpan(
					context.getResources().getColor(R.color.green_normal));
			builder.setSpan(foregroundColorSpan_re, start[1], start[1]
					+ replay_name.length() + 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			textView.setText(builder);
		} catch (Exception ex) {

		}
	}
}
