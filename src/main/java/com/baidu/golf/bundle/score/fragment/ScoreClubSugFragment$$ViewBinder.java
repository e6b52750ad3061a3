/*
 * Wires the two view fields of ScoreClubSugFragment: bind looks each one up by id in the source
 * and casts it to its declared type, and unbind clears both fields again.
 */
package com.baidu.golf.bundle.score.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.search.CptSearchBar;

import library.PullToRefreshRecyclerView;

public class ScoreClubSugFragment$$ViewBinder<T extends ScoreClubSugFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.searchBar, "field 'mSearchBar'");
		target.mSearchBar = (CptSearchBar) finder.castView(view, R.id.searchBar, "field 'mSearchBar'");
		view = finder.findRequiredView(source, R.id.pullToRefresh, "field 'mPullToRefresh'");
		target.mPullToRefresh = (PullToRefreshRecyclerView) finder.castView(view, R.id.pullToRefresh, "field 'mPullToRefresh'");
	}

	@Override
	public void unbind(T target) {
		// Nulling the fields drops the fragment's references to the views once they are unbound.
		target.mSearchBar = null;
		target.mPullToRefresh = null;
	}
}
