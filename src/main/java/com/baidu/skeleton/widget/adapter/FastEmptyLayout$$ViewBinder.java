/*
 * Butter Knife binder that fills the image and title fields of a FastEmptyLayout from its inflated
 * children, and clears them again on unbind.
 */
package com.baidu.skeleton.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FastEmptyLayout$$ViewBinder<T extends FastEmptyLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing.
    view = finder.findRequiredView(source, R.id.itemImage, "field 'mItemImage'");
    target.mItemImage = finder.castView(view, R.id.itemImage, "field 'mItemImage'");
    view = finder.findRequiredView(source, R.id.itemTitle, "field 'mItemTitle'");
    target.mItemTitle = finder.castView(view, R.id.itemTitle, "field 'mItemTitle'");
  }

  /**
   * Leaves both fields null, which the layout's setters check before use.
   */
  @Override public void unbind(T target) {
    target.mItemImage = null;
    target.mItemTitle = null;
  }
}
