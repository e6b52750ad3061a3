package com.baidu.golf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.NewsInfo;

/**
 * News rows of one video category: list image on the left, title and summary on the right. Items
 * are NewsInfo; a row without list_image falls back to body_image.
 */
public class VideoInformListAdapter extends IBaseAdapter {

	public VideoInformListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_video_inform_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void setData(ViewHolder holder, int position) {
		NewsInfo newsInfo = (NewsInfo) getItem(position);
		if (newsInfo == null) {
			return;
		}
		holder.title.setText(newsInfo.title);
		holder.desc.setText(newsInfo.text);
		// Recycled rows keep the old bitmap until the new one arrives, so it is cleared first.
		holder.image.setImageBitmap(null);
		String image = TextUtils.isEmpty(newsInfo.list_image) ? newsInfo.body_image : newsInfo.list_image;
		if (!TextUtils.isEmpty(image)) {
			bitmapUtils.display(holder.image, image);
		}
	}

	class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView desc;

		public ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.itemImage);
			title = (TextView) view.findViewById(R.id.itemTitle);
			desc = (TextView) view.findViewById(R.id.itemDesc);
		}
	}
}
