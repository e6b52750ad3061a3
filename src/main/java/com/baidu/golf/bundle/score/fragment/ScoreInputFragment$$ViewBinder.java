/*
 * Binds four views of an inflated score-input layout to ScoreInputFragment fields and clears them
 * again. bind looks up each view by its resource id and casts it to the field's type. unbind nulls
 * the same four fields.
 */
package com.baidu.golf.bundle.score.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.layout.ScoreViewPager;

public class ScoreInputFragment$$ViewBinder<T extends ScoreInputFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field name when the id is missing. mSumContainer is
   * stored as a plain View, so it needs no cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sumText, "field 'mSumText'");
    target.mSumText = (TextView) finder.castView(view, R.id.sumText, "field 'mSumText'");
    view = finder.findRequiredView(source, R.id.sumContainer, "field 'mSumContainer'");
    target.mSumContainer = view;
    view = finder.findRequiredView(source, R.id.pagerContainer, "field 'mPagerContainer'");
    target.mPagerContainer = (ViewGroup) finder.castView(view, R.id.pagerContainer, "field 'mPagerContainer'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ScoreViewPager) finder.castView(view, R.id.viewPager, "field 'mViewPager'");
  }

  /**
   * Nulls exactly the fields that bind set, so the fragment stops holding the old view tree.
   */
  @Override public void unbind(T target) {
    target.mSumText = null;
    target.mSumContainer = null;
    target.mPagerContainer = null;
    target.mViewPager = null;
  }
}
