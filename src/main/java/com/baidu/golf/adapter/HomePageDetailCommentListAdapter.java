/*
 * Binds comments to detail rows with an avatar, a gender-styled nickname, a relative time and the
 * content text. getView reuses rows through a ViewHolder in the row tag and sets the avatar to
 * open the commenter's user screen. It cuts names to seven characters, shows either the commenter
 * alone or "name回复reply name" depending on is_reply, and turns the millisecond timestamp into
 * relative text with PrettyTime. The styling methods swallow any exception, so a failed styling
 * leaves the view's previous text.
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
import com.baidu.golf.activity.CenterUserActionFragmentActivity;
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.GenderTextView;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class HomePageDetailCommentListAdapter extends IBaseAdapter {

	private PrettyTime prettyTime = null;
	/**
	 * This class declares its own context alongside the one in IBaseAdapter, which the other
	 * adapters assign. Inside this class, this field is the one the click listener and styling
	 * methods read.
	 */
	private Context context;

	public HomePageDetailCommentListAdapter(Context context) {
		super(context);
		this.context = context;
		// One PrettyTime instance is kept and reused to format every row's time.
		prettyTime = new PrettyTime();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentInfo model = (CommentInfo) getItem(position);

		final UserCommonBean userCommonBean = model.user;

		// setUser is called on every bind, so a recycled row's avatar shows the new commenter.
		holder.avasterPictureView.setUser(userCommonBean, true);
		
		// userCommonBean is captured for this bind, so a tap opens that commenter's screen with
		// uid. The next bind of the row replaces the listener.
		holder.avasterPictureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterUserActionFragmentActivity.startActivity(context, 0,
						userCommonBean.uid);
			}
		});

		// real_name must not be null, or length() throws. Names over 7 characters are cut, so
		// "Christopher" becomes "Christo".
		String user_name = userCommonBean.real_name;
		// 名字最多显示7个字符
		if (user_name.length() > 7) {
			user_name = user_name.substring(0, 7);
		}
		// is_reply must not be null. A value other than "0" or "1", or a missing reply_user,
		// shows the plain name.
		if (model.is_reply.equals("0")) {
			holder.nickName.setGenderText(user_name, userCommonBean.gender);
		} else if (model.is_reply.equals("1")) {
			UserCommonBean reply_user = model.reply_user;
			if (null != reply_user) {
				String user_re_replay_member = reply_user.real_name;
				if (user_re_replay_member.length() > 7) {
					user_re_replay_member = user_re_replay_member.substring(0,
							7);
				}

				setReplyTextStyle(holder.nickName, user_name,
						user_re_replay_member);
			} else {
				holder.nickName.setGenderText(user_name, userCommonBean.gender);
			}
		} else {
			holder.nickName.setGenderText(user_name, userCommonBean.gender);
		}

		// A non-empty time must be a decimal count of milliseconds since the epoch, or parseLong
		// throws outside any try block. replaceAll removes every whitespace character from the
		// formatted phrase, so "a b c" would become "abc". The empty matches of \s* are replaced
		// with nothing and change nothing.
		if (!PublicUtils.isEmpty(model.time)) {
			Long reg_time = Long.parseLong(model.time);
			String occur_time = prettyTime.format(new Date(reg_time))
					.replaceAll("\\s*", "");
			holder.time.setText(occur_time);
		} else {
			holder.time.setText("片刻之前");
		}

		setTextStyle(holder.content, model.content);

		return convertView;
	}

	public void setData() {
		
	}
	
	@Override
	public int getCount() {
		return listData != null && listData.size() > 0 ? listData.size() : 0;
	}

	class ViewHolder {
		public AvasterPictureView avasterPictureView;
		public GenderTextView nickName;
		public TextView time;
		public TextView content;

		public ViewHolder(View v) {
			avasterPictureView = (AvasterPictureView) v
					.findViewById(R.id.img_head_portrait);
			nickName = (GenderTextView) v.findViewById(R.id.nickname);
			time = (TextView) v.findViewById(R.id.time);
			content = (TextView) v.findViewById(R.id.content);
		}
	}

	/**
	 * Colours the whole content with text_color_0f. A null content makes the builder throw, which
	 * is swallowed, and the view keeps its old text.
	 */
	public void setTextStyle(TextView textView, String content) {
		try {
			String allContent = content;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					allContent);

			ForegroundColorSpan foregroundColorSpan_content = new ForegroundColorSpan(
					context.getResources().getColor(R.color.text_color_0f));
			builder.setSpan(foregroundColorSpan_content, 0, allContent.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(builder);
		} catch (Exception ex) {

		}

	}

	/**
	 * Colours only the "回复" between the two names and leaves both names in the view's own colour.
	 * For "Tom回复Ann", start1 is 0 and start2 is 5, so the span is 3 to 5. replay_name is searched
	 * after "name回复", so a name equal to or inside the first does not end the span early.
	 */
	public void setReplyTextStyle(TextView textView, String name,
			String replay_name) {
		try {
			String allContent = name + "回复" + replay_name;
			SpannableStringBuilder builder = new SpannableStringBuilder(
					allContent);

			// allContent begins with name, so start1 is always 0 and the span starts right after
			// the first name.
			int start1 = allContent.indexOf(name);
			int start2 = allContent.indexOf(replay_name, (name + "回复").length());

			ForegroundColorSpan foregroundColorSpan_content = new ForegroundColorSpan(
					context.getResources().getColor(R.color.text_color_0f));
			builder.setSpan(foregroundColorSpan_content, start1 + name.length(),
					start2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(builder);
		} catch (Exception ex) {

		}
	}
}
