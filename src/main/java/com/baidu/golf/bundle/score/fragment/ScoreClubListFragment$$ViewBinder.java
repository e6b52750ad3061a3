/*
 * Fills the fragment's two view fields from its layout in bind, and sets both back to null in
 * unbind so the fragment stops holding those views.
 */
package com.baidu.golf.bundle.score.fragment;

public class ScoreClubListFragment$$ViewBinder<T extends com.baidu.golf.bundle.score.fragment.ScoreClubListFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView uses the field description to report a missing id, so both ids must exist
    // in the layout.
    target.mOpenGpsHint = finder.castView(finder.findRequiredView(source, com.baidu.golf.R.id.openGpsHint, "field 'mOpenGpsHint'"), com.baidu.golf.R.id.openGpsHint, "field 'mOpenGpsHint'");
    target.mPullToRefresh = finder.castView(finder.findRequiredView(source, com.baidu.golf.R.id.pullToRefresh, "field 'mPullToRefresh'"), com.baidu.golf.R.id.pullToRefresh, "field 'mPullToRefresh'");
  }

  public void unbind(T target) {
    target.mOpenGpsHint = null;
    target.mPullToRefresh = null;
  }
}
