/*
 * Binds CptPagerNormalTabBar's view fields for ButterKnife. bind looks up the pagerContainer and
 * tabContainer views in the source, casts them, and assigns mViewPager and mTabContainer. unbind
 * clears both fields, so the target no longer references those views.
 */
package com.baidu.skeleton.component.pager;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class CptPagerNormalTabBar$$ViewBinder<T extends CptPagerNormalTabBar> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mViewPager = (ViewPagerFixed) finder.castView((View) finder.findRequiredView(source, R.id.pagerContainer, "field 'mViewPager'"), R.id.pagerContainer, "field 'mViewPager'");
        target.mTabContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabContainer, "field 'mTabContainer'"), R.id.tabContainer, "field 'mTabContainer'");
    }

    @Override
    public void unbind(T target) {
        target.mViewPager = null;
        target.mTabContainer = null;
    }
}
