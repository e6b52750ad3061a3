/*
 * Each row of this list is one class category, with an icon, a title and up to three video
 * previews. Icons come from the row position, and only rows 0 to 2 have one. Preview slots with no
 * video behind them are cleared, because convertView is recycled and would otherwise keep the last
 * row's content. Tapping "more" or a preview slot opens VideoPLayListActivty with the category's
 * whole video list and a start index of 0, 1 or 2. Nothing is opened when the list is null or
 * empty. The inflater, listData, context and bitmapUtils used here come from IBaseAdapter.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.VideoPLayListActivty;
import com.baidu.golf.bean.ClassTypeInfo;
import com.baidu.golf.bean.VideoInfo;

import java.util.ArrayList;

public class VideoShowListAdapter extends IBaseAdapter {
	public VideoShowListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_fragment_video_show_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	private void setData(ViewHolder holder, int position) {
		final ClassTypeInfo classTypeInfo = (ClassTypeInfo) listData.get(position);
		setOnClick(holder, classTypeInfo);
		// icon is chosen by row position
		switch (position) {
		// Rows at index 3 or above match no case, so this switch sets no icon for them.
		case 0:
			holder.class_icon.setImageResource(R.drawable.icon_golf_chuji);
			break;
		case 1:
			holder.class_icon.setImageResource(R.drawable.icon_golf_jinji);
			break;
		case 2:
			holder.class_icon.setImageResource(R.drawable.icon_golf_gaoji);
			break;
		}

		holder.class_title.setText(classTypeInfo.name);

		ArrayList<VideoInfo> mVideoList = classTypeInfo.list;
		// Slots filled = min(list size, 3). For example, 5 videos fill slots 0 to 2, while 1 video
		// fills slot 0 and slots 1 and 2 are cleared. A null list clears all three.
		int length = 0;
		if (mVideoList != null) {
			length = mVideoList.size();
			if (length > 3) {
				length = 3;
			}
			for (int i = 0; i < length; i++) {
				setPositionImage(i, holder, mVideoList.get(i));
			}
		}
		// Clearing the unused slots is needed because a recycled row would otherwise keep images
		// and text from another category.
		for (int i = length; i < 3; i++) {
			clearPosition(i, holder);
		}
	}

	private void clearPosition(int position, ViewHolder hodler) {
		switch (position) {
		case 0:
			hodler.img_src_first.setImageBitmap(null);
			hodler.video_desc_first.setText("");
			hodler.play_count_first.setText("");
			break;
		case 1:
			hodler.img_src_second.setImageBitmap(null);
			hodler.video_desc_second.setText("");
			hodler.play_count_second.setText("");
			break;
		case 2:
			hodler.img_src_third.setImageBitmap(null);
			hodler.video_desc_third.setText("");
			hodler.play_count_third.setText("");
			break;
		}
	}

	/**
	 * Position selects one of the three slots. Any other value changes nothing.
	 */
	public void setPositionImage(int position, ViewHolder hodler, VideoInfo info) {
		switch (position) {
		case 0:
			// The old bitmap is removed first, so the previous image does not stay visible while
			// bitmapUtils loads info.image.
			hodler.img_src_first.setImageBitmap(null);
			bitmapUtils.display(hodler.img_src_first, info.image);
			hodler.video_desc_first.setText(info.title);
			// The play count is shown followed by the suffix 次.
			hodler.play_count_first.setText(info.count + "次");
			break;
		case 1:
			hodler.img_src_second.setImageBitmap(null);
			bitmapUtils.display(hodler.img_src_second, info.image);
			hodler.video_desc_second.setText(info.title);
			hodler.play_count_second.setText(info.count + "次");
			break;
		case 2:
			hodler.img_src_third.setImageBitmap(null);
			bitmapUtils.display(hodler.img_src_third, info.image);
			hodler.video_desc_third.setText(info.title);
			hodler.play_count_third.setText(info.count + "次");
			break;
		}

	}
	
	/**
	 * New listeners are attached on every bind so that they refer to the category now shown in
	 * this row, not to one from a recycled row. The last argument is the index to start at in the
	 * category's list.
	 */
	private void setOnClick(ViewHolder holder, final ClassTypeInfo classTypeInfo) {
		
		holder.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (classTypeInfo.list != null && classTypeInfo.list.size() > 0) {
					VideoPLayListActivty.startActivty(context, classTypeInfo.list, classTypeInfo.class_id, 0);
				} 
			}
		});
		
		holder.firstLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (classTypeInfo.list != null && classTypeInfo.list.size() > 0) {
					VideoPLayListActivty.startActivty(context, classTypeInfo.list, classTypeInfo.class_id, 0);
				}
			}
		});
		
		holder.seconLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (classTypeInfo.list != null && classTypeInfo.list.size() > 0) {
					VideoPLayListActivty.startActivty(context, classTypeInfo.list, classTypeInfo.class_id, 1);
				}
			}
		});
		
		holder.thirdlaLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (classTypeInfo.list != null && classTypeInfo.list.size() > 0) {
					VideoPLayListActivty.startActivty(context, classTypeInfo.list, classTypeInfo.class_id, 2);
				}
			}
		});
	}

	/**
	 * Holds the row's views, found once per inflated row. The second slot's count and description
	 * use the ids play_count_two and video_desc_two.
	 */
	class ViewHolder {
		private LinearLayout more;
		private ImageView class_icon;
		private TextView class_title;
		private ImageView img_src_first;
		private ImageView img_src_second;
		private ImageView img_src_third;
		private TextView play_count_first;
		private TextView play_count_second;
		private TextView play_count_third;
		private TextView video_desc_first;
		private TextView video_desc_second;
		private TextView video_desc_third;
		private RelativeLayout firstLayout;
		private RelativeLayout seconLayout;
		private RelativeLayout thirdlaLayout;
		
		public ViewHolder(View view) {
			more = (LinearLayout) view.findViewById(R.id.more);
			class_icon = (ImageView) view.findViewById(R.id.class_icon);
			class_title = (TextView) view.findViewById(R.id.class_title);
			img_src_first = (ImageView) view.findViewById(R.id.img_src_first);
			img_src_second = (ImageView) view.findViewById(R.id.img_src_second);
			img_src_third = (ImageView) view.findViewById(R.id.img_src_third);
			play_count_first = (TextView) view.findViewById(R.id.play_count_first);
			play_count_second = (TextView) view.findViewById(R.id.play_count_two);
			play_count_third = (TextView) view.findViewById(R.id.play_count_third);
			video_desc_first = (TextView) view.findViewById(R.id.video_desc_first);
			video_desc_second = (TextView) view.findViewById(R.id.video_desc_two);
			video_desc_third = (TextView) view.findViewById(R.id.video_desc_third);
			firstLayout = (RelativeLayout) view.findViewById(R.id.first);
			seconLayout = (RelativeLayout) view.findViewById(R.id.second);
			thirdlaLayout = (RelativeLayout) view.findViewById(R.id.third);
		}
	}
}
