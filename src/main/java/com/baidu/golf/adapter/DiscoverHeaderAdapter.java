/*
 * Supplies a ViewPager with one full-size, centre-cropped image page per header record, loading
 * each image from its URL through BitmapUtils. instantiateItem builds and adds a page, destroyItem
 * removes it, and because the page itself is the key object, isViewFromObject compares the two by
 * identity. Tapping a page passes the record's title and URL to UrlBrowserUtils.startUrlBrowser
 * and records a StatService event labelled with the page position. addAll swaps in a new record
 * list.
 */
package com.baidu.golf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.baidu.golf.R;
import com.baidu.golf.bean.DiscoverHeaderInfo;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.utils.BitmapHelp;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DiscoverHeaderAdapter extends PagerAdapter {

	private Context mContext;

	private BitmapUtils bitmapUtil;

	private ArrayList<DiscoverHeaderInfo> headerList = new ArrayList<DiscoverHeaderInfo>();

	public DiscoverHeaderAdapter(Context context) {
		super();
		mContext = context;
		bitmapUtil = BitmapHelp.getBitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		// The pager asks only for positions 0 to getCount() - 1, so an empty list builds no pages.
		return headerList != null ? headerList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView imgView = new ImageView(mContext);
		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
		imgView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		if (headerList == null) {
			imgView.setImageResource(R.color.white);
		} else {
			// position comes from the pager and is below getCount at build time, so this get stays
			// in bounds.
			DiscoverHeaderInfo headerModel = headerList.get(position);
			bitmapUtil.display(imgView, headerModel.image);
		}

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is checked again at tap time, because addAll may have replaced the
				// list with a shorter one after this page was built.
				if (headerList != null && position < headerList.size()) {
					UrlBrowserUtils.startUrlBrowser(mContext,
							headerList.get(position).title,
							headerList.get(position).url, true,true);
					StatService.onEvent(mContext,
							"100008",
							String.valueOf(position));
				}
			}
		});
		((ViewPager) container).addView(imgView);
		return imgView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * A null infoList is ignored and the current list is kept. Otherwise the caller's list object
	 * itself becomes headerList, with no copy made, so later changes the caller makes to it show
	 * through here.
	 */
	public void addAll(ArrayList<DiscoverHeaderInfo> infoList, boolean clear) {
		if (infoList != null) {
			if (clear) {
				headerList.clear();
			}
			headerList = infoList;
		}
	}

	/**
	 * startUpdate, finishUpdate and restoreState do nothing, and saveState returns null, so the
	 * adapter keeps no state of its own when the pager saves and restores.
	 */
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
