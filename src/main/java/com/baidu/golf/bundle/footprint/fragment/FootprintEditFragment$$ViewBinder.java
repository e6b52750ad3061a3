/*
 * Binds the view with id recyclerView from the given source to the target fragment's mRecyclerView
 * field, and fails if that view is missing. unbind clears the field again.
 */
package com.baidu.golf.bundle.footprint.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintEditFragment$$ViewBinder<T extends FootprintEditFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
