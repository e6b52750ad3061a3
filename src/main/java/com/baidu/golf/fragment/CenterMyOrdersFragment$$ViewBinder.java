/*
 * Binds the view with id pullToRefresh from the fragment's layout into its mPullToRefresh field,
 * failing if that view is absent, and sets the field back to null on unbind so no view stays
 * referenced.
 */
package com.baidu.golf.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

import library.PullToRefreshRecyclerView;

public class CenterMyOrdersFragment$$ViewBinder<T extends CenterMyOrdersFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pullToRefresh, "field 'mPullToRefresh'");
    target.mPullToRefresh = finder.castView(view, R.id.pullToRefresh, "field 'mPullToRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.mPullToRefresh = null;
  }
}
