/*
 * Renders each comment as one colored line: a plain comment as name:content and a reply as
 * name回复name:content, with the names in green. getView clears the text, then picks setTextStyle or
 * setReplyTextStyle from is_reply. An early return or a swallowed exception leaves the row empty.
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
import com.baidu.golf.utils.PublicUtils;

public class CenterShareDetailCommentAdapter extends IBaseAdapter {
	public CenterShareDetailCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_homepage_comment_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Only the first row shows the tag label; the others use INVISIBLE, so they still keep its
		// space.
		if(position == 0){
            holder.tag.setVisibility(View.VISIBLE);
        }else{
            holder.tag.setVisibility(View.INVISIBLE);
        }
		// Cleared first so a recycled row never shows an earlier comment when binding stops early.
		holder.describe.setText("");
		CommentInfo commentInfo = (CommentInfo)getItem(position);
		if(commentInfo != null){
			try {
				// name
				String nameStr = commentInfo.user.real_name;
				// An empty name returns early and leaves the row's text empty.
				if(PublicUtils.isEmpty(nameStr)){
					return convertView;
				}
				// Names longer than 7 characters are cut to their first 7.
				if (nameStr.length() > 7) {
					nameStr = nameStr.substring(0, 7);
				}
				// is_reply "0" is a plain comment and "1" a reply; any other value, or a missing
				// reply_user, leaves the text empty.
				if(commentInfo.is_reply.equals("0")){
					setTextStyle(holder.describe,nameStr,commentInfo.content);
				}else if(commentInfo.is_reply.equals("1")){
					UserCommonBean reply_user = commentInfo.reply_user;
					if(reply_user == null){
						return convertView;
					}
					// reply_user
					String reply_name = reply_user.real_name;
					if (reply_name.length() > 7) {
						reply_name = reply_name.substring(0, 7);
					}
					setReplyTextStyle(holder.describe,nameStr,reply_name,commentInfo.content);
				}
			} catch (Exception e) {}
		}
		return convertView;
	}
	
	class ViewHolder{
		public TextView tag,describe;
		public ViewHolder(View view){
			tag = (TextView)view.findViewById(R.id.tag);
			describe = (TextView)view.findViewById(R.id.describe);
		}
	}
	
	public void setTextStyle(TextView view,String name,String content){
		try {
			String gseContent = name + ":" + content;
			SpannableStringBuilder style = new SpannableStringBuilder(gseContent);
			// The span covers the name and the colon: for "Tom:hi" it runs from 0 to 4, so "Tom:"
			// is green.
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_normal)), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			view.setText(style);
		} catch (Exception e) {}
	}
	
	public void setReplyTextStyle(TextView view, String userName, String alcUserName, String content){
		try {
			// For userName A and reply name B, all is "A回复B:hi". A is colored from 0 to 1, and the
			// search for B starts at 3, which gives 3 to 5, so "B:" is green.
			String all = userName + "回复" + alcUserName + ":" + content;
			SpannableStringBuilder style = new SpannableStringBuilder(all);
			// the replied name is searched after "userName回复" so an equal or overlapping name is not matched first
			int[] setNum = new int[]{all.indexOf(userName),all.indexOf(alcUserName, (userName + "回复").length())};
			//  userName
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_normal)), setNum[0], setNum[0] + userName.length() , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			//  alcUserName
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_normal)), setNum[1], setNum[1] + alcUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			view.setText(style);
		} catch (Exception e) {}
	}
   
}
