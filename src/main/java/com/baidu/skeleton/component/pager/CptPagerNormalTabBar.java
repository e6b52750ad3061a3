/*
 * Fragment that shows a row of tabs above a ViewPager, with one tab and one page per child frame
 * property. onBuildContent turns each child into a fragment through FrameUtils, adds a matching
 * tab, and hands the fragments to a CptPagerAdapter. A tab click maps the tab's tag to a tab index
 * and moves the pager there. Any page change, from a swipe or a click, marks the tab at that index
 * as selected. Tab and page indexes line up because a tab is only added after its fragment joins
 * the list.
 */
package com.baidu.skeleton.component.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.skeleton.core.FrameFragment;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.core.FrameUtils;
import com.baidu.skeleton.util.ResHelper;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * @description 组件通用PagerTabBar
 */
public class CptPagerNormalTabBar extends FrameFragment implements View.OnClickListener {

    protected CptPagerAdapter mPagerAdapter;

    @Bind(R.id.tabContainer)
    protected LinearLayout mTabContainer;

    @Bind(R.id.pagerContainer)
    protected ViewPagerFixed mViewPager;

    /**
     * Shared by every tab: zero width with weight 1, so the tabs split the container width
     * equally.
     */
    private LinearLayout.LayoutParams mItemParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

    /**
     * Only onPageSelected does work; it keeps the tab highlight in step with both swipes and
     * switchToPage.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int newPage) {
            onPageChanged(newPage);
        }
    };

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_pager_normal_tabbar;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        ArrayList<Fragment> fragments = initPropFragment(mContext);
        // Without a fragment manager no adapter is set and the pager stays empty.
        if (getFrameContext().getSupportFragmentManager() != null) {
            // Titles are null, so getPageTitle returns null; labels are shown by the tab row
            // instead.
            mPagerAdapter = new CptPagerAdapter(getFrameContext().getSupportFragmentManager(), fragments, null);
            // Keeps up to three pages on each side of the current one alive, so switching among a
            // few tabs does not tear down their views.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
            mViewPager.setAdapter(mPagerAdapter);
        }
    }

    private ArrayList<Fragment> initPropFragment(Context context) {
        ArrayList<Fragment> fragments = null;
        // 获取子列表
        FrameProp[] props = null;
        if (mFrameProp != null) {
            props = mFrameProp.getChildren();
        }
        // With no children the method returns null, which the adapter treats as zero pages.
        if (props != null) {
            fragments = new ArrayList<Fragment>();
            for (int i = 0; i < props.length; i++) {
                FrameProp prop = props[i];
                // Each child is built inside its own try, so a failing child is logged and skipped
                // while the others still get pages and tabs.
                try {
                    Fragment fragment = FrameUtils.createFrwFragment(getFrameContext(), prop, null);
                    if (fragment != null) {
                        fragments.add(fragment);
                        // The title property is resolved as a string resource name. If that yields
                        // an empty string, addTab uses the tag as the label.
                        String title = ResHelper.getStringByName(context, prop.getProp(FrameProp.FramePropType.title));
                        addTab(context, title, prop.getTag());
                    }
                } catch (Exception e) {
                    LogUtils.e("e=" + e);
                }
            }
        }
        return fragments;
    }

    @SuppressLint("InflateParams")
    private void addTab(Context context, String title, String tag) {
        if (context != null && mTabContainer != null) {
            CptTabItem tabItem = new CptTabItem(mContext);
            tabItem.setTabText(TextUtils.isEmpty(title) ? tag : title);
            // switchToPage finds this tab again by its tag. If two tabs share a tag, the first one
            // matches.
            tabItem.setTag(tag);
            tabItem.setOnClickListener(this);
            mTabContainer.addView(tabItem, mItemParams);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view may be the tab or its title text; CptTabItem copies the tag to both, so
        // either gives the same string.
        String tag = (String) v.getTag();
        switchToPage(tag);
    }

    private void switchToPage(String tag) {
        if (mFrameProp != null && mViewPager != null && !TextUtils.isEmpty(tag)) {
            int pageIdx = -1;
            // Example: with tabs tagged a, b and c, a click on b gives index 1, so the pager jumps
            // to page 1 without the scroll animation. An unknown tag leaves pageIdx at -1 and
            // nothing moves.
            for (int i = 0; mTabContainer != null && i < mTabContainer.getChildCount(); i++) {
                if (tag.equals(mTabContainer.getChildAt(i).getTag())) {
                    pageIdx = i;
                    break;
                }
            }
            if (pageIdx >= 0) {
                mViewPager.setCurrentItem(pageIdx, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first tab selected. If the tab container is not bound yet, onPageChanged does
        // nothing.
        onPageChanged(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void onPageChanged(int index) {
        if (index >= 0 && mTabContainer != null) {
            // Sets the selected state on every tab, so only the tab at index stays highlighted; an
            // index past the last tab clears them all. The cast holds because addTab only adds
            // CptTabItem views.
            for (int i = 0; i < mTabContainer.getChildCount(); i++) {
                ((CptTabItem) mTabContainer.getChildAt(i)).setSelected(i == index);
            }
        }
    }
}
