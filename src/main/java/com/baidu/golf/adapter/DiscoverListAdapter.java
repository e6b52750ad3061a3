/*
 * Binds discover list items to rows that show a title, an English name, a description, a current
 * price, a struck-through original price, an icon loaded from its URL, and a detail line. getView
 * reuses rows through a ViewHolder kept in each row's tag, and setData fills that holder.
 * setTextColorData builds the detail line from a string resource with the item's issue_num and
 * quota, then colours those two values red.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.DiscoverItemInfo;
import com.baidu.golf.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

public class DiscoverListAdapter extends IBaseAdapter {

	private BitmapUtils bitmapUtils;

	/**
	 * BitmapHelp gets the application context rather than the passed one, while context itself
	 * stays in use for resources in setTextColorData.
	 */
	public DiscoverListAdapter(Context context) {
		super(context);
		this.context = context;
		Context appContext = context.getApplicationContext();
		bitmapUtils = BitmapHelp.getBitmapUtils(appContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated only when there is none to recycle, and its views are cached in
		// the tag so later binds skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fragment_discover_list,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// listData must hold DiscoverItemInfo items, or this cast throws ClassCastException.
		setData(holder, (DiscoverItemInfo) listData.get(position));

		return convertView;
	}

	private void setData(ViewHolder holder, DiscoverItemInfo item) {
		holder.clzz_title_txt.setText(item.title);

		holder.clzz_describe_txt.setText(item.desc);

		holder.discount_price_txt.setText("￥" + item.price);

		holder.original_price_txt.setText("￥" + item.original_price);

		setTextColorData(holder.detail_txt, item);

		// The icon is requested on every bind, so a recycled ImageView is given the new item's
		// image URL.
		bitmapUtils.display(holder.class_icon, item.icon);

		holder.english_name.setText(item.english_name);

	}

	/**
	 * Formats the detail string from issue_num and quota, then colours each value red. Both values
	 * must be non-null, because length() is called on them. Each value must also appear in the
	 * formatted text, or indexOf gives -1 and setSpan throws. indexOf finds the first match. The
	 * second value skips any match that overlaps the first value's span.
	 */
	public void setTextColorData(TextView textView, DiscoverItemInfo item) {
		String first = item.issue_num;
		String two = item.quota;
		String frist_Str = context.getResources()
				.getString(R.string.item_home_detail);
		frist_Str = String.format(frist_Str, first, two);

		int start_fist = frist_Str.indexOf(first);
		int start_two = frist_Str.indexOf(two);
		// Example: for the formatted text "No.3 of 3" with both values "3", start_fist is 3 and
		// the first search for two also gives 3. That match overlaps, so the search resumes from 4
		// and finds 8. The loop ends on a match that does not overlap, or on -1.
		while (start_two >= 0 && start_two < start_fist + first.length()
				&& start_two + two.length() > start_fist) {
			start_two = frist_Str.indexOf(two, start_two + 1);
		}
		int length_fist = first.length();
		int length_two = two.length();

		int[] start = { start_fist, start_two };

		SpannableStringBuilder builder = new SpannableStringBuilder(frist_Str);

		ForegroundColorSpan foregroundColorSpan_txt = new ForegroundColorSpan(
				context.getResources().getColor(R.color.red_normal));
		// SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after a coloured value would take the
		// red colour too, while text inserted before it would not.
		builder.setSpan(foregroundColorSpan_txt, start[0], start[0]
				+ length_fist, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// A second span object is needed, because calling setSpan again with the same object only
		// moves the span to the new range.
		ForegroundColorSpan foregroundColorSpan_two = new ForegroundColorSpan(
				context.getResources().getColor(R.color.red_normal));
		builder.setSpan(foregroundColorSpan_two, start[1], start[1]
				+ length_two, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		textView.setText(builder);
	}

	/**
	 * Child views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		private TextView clzz_title_txt;
		private ImageView class_icon;
		private TextView english_name;
		private TextView clzz_describe_txt;
		private TextView discount_price_txt;
		private TextView original_price_txt;
		private TextView detail_txt;
		@SuppressWarnings("unused")
		private View stateView;

		public ViewHolder(View v) {
			clzz_title_txt = (TextView) v.findViewById(R.id.clazz_title);
			class_icon = (ImageView) v.findViewById(R.id.clazz_icon);
			english_name = (TextView) v.findViewById(R.id.clazz_title_en);
			clzz_describe_txt = (TextView) v.findViewById(R.id.clazz_describe);
			discount_price_txt = (TextView) v.findViewById(R.id.discount_price);
			original_price_txt = (TextView) v.findViewById(R.id.original_price);
			// Adds the strike-through flag to the flags already set on the paint.
			original_price_txt.getPaint().setFlags(
					original_price_txt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			detail_txt = (TextView) v.findViewById(R.id.detail);
			stateView = v.findViewById(R.id.state);
		}
	}

}
