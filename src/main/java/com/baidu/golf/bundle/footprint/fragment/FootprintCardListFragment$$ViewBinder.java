/*
 * Binds the fragment's pull-to-refresh view. bind finds the required view with id pullToRefresh in
 * the source and casts it into mPullToRefresh. unbind sets that field back to null.
 */
package com.baidu.golf.bundle.footprint.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

import library.PullToRefreshRecyclerView;

public class FootprintCardListFragment$$ViewBinder<T extends FootprintCardListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pullToRefresh, "field 'mPullToRefresh'");
    target.mPullToRefresh = finder.castView(view, R.id.pullToRefresh, "field 'mPullToRefresh'");
  }

  @Override public void unbind(final T target) {
    target.mPullToRefresh = null;
  }
}
