/*
 * ViewPager adapter that serves pages from a fragment list and titles from a parallel string list,
 * both indexed by page position. A null fragment list gives zero pages and null items, and a null
 * title list gives null titles. The single-argument constructor leaves both lists null, so it
 * yields an empty pager. The instantiate and destroy overrides only add logging around
 * FragmentPagerAdapter's own handling.
 */
package com.baidu.skeleton.component.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * @description Pager组件适配器类
 */
public class CptPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    private ArrayList<String> mTitles;

    public CptPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        LogUtils.d("position=" + position + ",object=" + object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result = super.instantiateItem(container, position);
        LogUtils.d("position=" + position + ",result=" + result);
        return result;
    }

    public CptPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        // Both lists are kept by reference, so later changes to them are seen here.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        if (mFragments != null) {
            result = mFragments.get(position);
        }
        LogUtils.d("position=" + position + ",result=" + result);
        return result;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mFragments != null) {
            count = mFragments.size();
        }
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result = null;
        if (mTitles != null) {
            // Titles use the same position as fragments, so the two lists are read in step.
            result = mTitles.get(position);
        }
        return result;
    }
}
