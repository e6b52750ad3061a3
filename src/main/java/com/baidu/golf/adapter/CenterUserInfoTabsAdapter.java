/*
 * Combines a FragmentPagerAdapter with ViewPager page-change and TabHost tab-change listeners in
 * one object. As written it supplies no pages: getCount returns 0, getItem returns null, and each
 * listener callback has an empty body, so scrolling or switching tabs changes nothing.
 */
package com.baidu.golf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

public class CenterUserInfoTabsAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	public CenterUserInfoTabsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

}
