/*
 * Butter Knife binder that fills the title and logo fields of a FastBlankLayout from its inflated
 * children, and clears them again on unbind.
 */
package com.baidu.skeleton.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FastBlankLayout$$ViewBinder<T extends FastBlankLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.itemTitle, "field 'mItemTitle'");
    target.mItemTitle = finder.castView(view, R.id.itemTitle, "field 'mItemTitle'");
    view = finder.findRequiredView(source, R.id.itemLogo, "field 'mItemLogo'");
    target.mItemLogo = finder.castView(view, R.id.itemLogo, "field 'mItemLogo'");
  }

  /**
   * After unbind both fields are null, which the layout's null checks tolerate.
   */
  @Override public void unbind(T target) {
    target.mItemTitle = null;
    target.mItemLogo = null;
  }
}
