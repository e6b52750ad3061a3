/*
 * ButterKnife binder for ScoreCardListFragment: bind finds the required pullToRefresh view, casts
 * it to PullToRefreshRecyclerView and stores it in mPullToRefresh, and unbind nulls that field so
 * the fragment no longer holds the view.
 */
package com.baidu.golf.bundle.score.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

import library.PullToRefreshRecyclerView;

public class ScoreCardListFragment$$ViewBinder<T extends ScoreCardListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mPullToRefresh = (PullToRefreshRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.pullToRefresh, "field 'mPullToRefresh'"), R.id.pullToRefresh, "field 'mPullToRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.mPullToRefresh = null;
  }
}
