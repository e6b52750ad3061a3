/*
 * Binds the fragment's pull-to-refresh list by resource id when its layout is attached, and clears
 * that field on unbind. findRequiredView fails at bind time if the layout lacks that view.
 */
package com.baidu.golf.bundle.score.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

import library.PullToRefreshRecyclerView;

/**
 * <pre>
 *     FileName: ScoreCardDetailFragment$$ViewBinder.java
 *     Description: 分数卡详情Frame的ButterKnife
 * </pre>
 */
public class ScoreCardDetailFragment$$ViewBinder<T extends ScoreCardDetailFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		target.mPullToRefresh =
			(PullToRefreshRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.pullToRefresh, "field 'mPullToRefresh'"), R.id.pullToRefresh, "field 'mPullToRefresh'");
	}

	@Override
	public void unbind(T target) {
		// Dropping the reference after unbind keeps the fragment from holding the view.
		target.mPullToRefresh = null;
	}
}
