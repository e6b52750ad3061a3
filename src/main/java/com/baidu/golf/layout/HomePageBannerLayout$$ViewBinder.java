/*
 * Binds the four views of HomePageBannerLayout, found by id in the inflated layout, into its
 * package-visible fields, and unbind sets them back to null. findRequiredView throws an exception
 * naming the field when an id is absent, and castView converts the view to the field's type.
 * mNumContainer is typed View, so it is stored without a cast.
 */
package com.baidu.golf.layout;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class HomePageBannerLayout$$ViewBinder<T extends HomePageBannerLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.numContainer, "field 'mNumContainer'");
    target.mNumContainer = view;
    view = finder.findRequiredView(source, R.id.curNum, "field 'mCurNum'");
    target.mCurNum = finder.castView(view, R.id.curNum, "field 'mCurNum'");
    view = finder.findRequiredView(source, R.id.maxNum, "field 'mMaxNum'");
    target.mMaxNum = finder.castView(view, R.id.maxNum, "field 'mMaxNum'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mNumContainer = null;
    target.mCurNum = null;
    target.mMaxNum = null;
  }
}
