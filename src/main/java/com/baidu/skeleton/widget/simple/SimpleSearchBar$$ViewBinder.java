/*
 * Generated ButterKnife binder for SimpleSearchBar. bind finds the search field, the search action
 * and the clear button in source by id, casts each one to its field's type and stores it. unbind
 * sets the same three fields back to null.
 */
package com.baidu.skeleton.widget.simple;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class SimpleSearchBar$$ViewBinder<T extends com.baidu.skeleton.widget.simple.SimpleSearchBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent from the
    // inflated layout, so all three views must exist.
    target.mSearchParam = finder.castView((View) finder.findRequiredView(source, R.id.searchParam, "field 'mSearchParam'"), R.id.searchParam, "field 'mSearchParam'");
    target.mActionSearch = finder.castView((View) finder.findRequiredView(source, R.id.actionSearch, "field 'mActionSearch'"), R.id.actionSearch, "field 'mActionSearch'");
    target.mClearParam = finder.castView((View) finder.findRequiredView(source, R.id.clearParam, "field 'mClearParam'"), R.id.clearParam, "field 'mClearParam'");
  }

  @Override public void unbind(T target) {
    target.mSearchParam = null;
    target.mActionSearch = null;
    target.mClearParam = null;
  }
}
