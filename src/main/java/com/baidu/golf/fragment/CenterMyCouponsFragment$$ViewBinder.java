/*
 * Binds the required view R.id.pullToRefresh from the source into the fragment's mPullToRefresh
 * field with a checked cast, and clears the field again on unbind.
 */
package com.baidu.golf.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

import library.PullToRefreshRecyclerView;

public class CenterMyCouponsFragment$$ViewBinder<T extends CenterMyCouponsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pullToRefresh, "field 'mPullToRefresh'");
        target.mPullToRefresh = finder.castView(view, R.id.pullToRefresh, "field 'mPullToRefresh'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the reference means the fragment does not keep the view after unbinding.
        target.mPullToRefresh = null;
    }
}
