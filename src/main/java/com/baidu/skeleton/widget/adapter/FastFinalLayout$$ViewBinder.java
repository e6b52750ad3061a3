/*
 * Butter Knife binder that fills the title field of a FastFinalLayout from its inflated children
 * and clears it on unbind.
 */
package com.baidu.skeleton.widget.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FastFinalLayout$$ViewBinder<T extends FastFinalLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, if itemTitle is missing.
    view = finder.findRequiredView(source, R.id.itemTitle, "field 'mItemTitle'");
    target.mItemTitle = finder.castView(view, R.id.itemTitle, "field 'mItemTitle'");
  }

  @Override public void unbind(T target) {
    target.mItemTitle = null;
  }
}
