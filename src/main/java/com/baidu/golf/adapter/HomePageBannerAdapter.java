/*
 * Feeds a ViewPager one full-size image page per banner item, where each item is an IRecyclerItem
 * read by HomePageField names: the image URL for display, and the title and content URL on tap.
 * Each page keeps its item in its tag, so the click handler reads the item from the tapped view
 * rather than from the list by position. addAll appends or replaces items and then notifies the
 * pager. instantiateItem adds pages and destroyItem removes them, and isViewFromObject matches
 * each page to its key object by identity.
 */
package com.baidu.golf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.golf.R;
import com.baidu.golf.bean.HomePageItem;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.utils.BitmapHelp;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class HomePageBannerAdapter extends PagerAdapter {

	private Context mContext;

	private BitmapUtils bitmapUtil;

	/**
	 * The list is private and only changed in place by addAll, so the adapter holds its own list
	 * of the item references passed in.
	 */
	private ArrayList<IRecyclerItem> mDataList = new ArrayList<IRecyclerItem>();

	public HomePageBannerAdapter(Context context) {
		super();
		mContext = context;
		bitmapUtil = BitmapHelp.getBitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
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
		imgView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (mDataList == null) {
			imgView.setImageResource(R.color.white);
		} else {
			// position is below getCount when the pager builds a page, so this get stays in
			// bounds.
			IRecyclerItem item = mDataList.get(position);
			String imageUrl = item
					.getString(HomePageItem.HomePageField.HPF_IMAGE_URLS.name());
			bitmapUtil.display(imgView, imageUrl);
			// Storing the item on the view ties a tap to the data shown on that page, even if
			// mDataList changes after the page was built.
			imgView.setTag(item);
		}

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Object obj = v.getTag();
				// A page with no IRecyclerItem tag, as built in the null-list branch, ignores
				// taps.
				if (null == obj || !(obj instanceof IRecyclerItem)) {
					return;
				}

				IRecyclerItem item = (IRecyclerItem) obj;
				String title = item
						.getString(HomePageItem.HomePageField.HPF_TITLE.name());
				String url = item
						.getString(HomePageItem.HomePageField.HPF_CONTENT_URL
								.name());
				UrlBrowserUtils
						.startUrlBrowser(mContext, title, url, true, true);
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
	 * A null list is ignored and the pager is not notified. With clear false, items are appended
	 * after the existing ones, so two calls with the same three-item list give six pages, with
	 * each banner shown twice.
	 */
	public void addAll(ArrayList<IRecyclerItem> infoList, boolean clear) {
		if (infoList != null) {
			if (clear) {
				mDataList.clear();
			}
			mDataList.addAll(infoList);

			// Notifying after the change lets the pager read the new getCount before it lays out
			// pages again.
			notifyDataSetChanged();
		}
	}

	/**
	 * These pager hooks do nothing, and saveState returns null, so no adapter state is kept across
	 * pager saves and restores.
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
