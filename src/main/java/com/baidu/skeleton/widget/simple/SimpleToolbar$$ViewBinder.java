/*
 * Generated ButterKnife binder for SimpleToolbar. bind finds the back button, the normal and extra
 * action buttons and the title view by id, and casts and stores each one. It routes clicks on the
 * three buttons to target.onClick through debouncing listeners. unbind nulls the four fields.
 */
package com.baidu.skeleton.widget.simple;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.golf.R;

public class SimpleToolbar$$ViewBinder<T extends com.baidu.skeleton.widget.simple.SimpleToolbar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionBack, "field 'mActionBack' and method 'onClick'");
    target.mActionBack = finder.castView(view, R.id.actionBack, "field 'mActionBack'");
    // DebouncingOnClickListener forwards a click, then ignores further clicks on any debouncing
    // listener until the re-enable task it posts on the view has run. This makes rapid double taps
    // reach onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    target.mToolbartitle = finder.castView((View) finder.findRequiredView(source, R.id.toolbarTitle, "field 'mToolbartitle'"), R.id.toolbarTitle, "field 'mToolbartitle'");
    view = finder.findRequiredView(source, R.id.actionNormal, "field 'mActionNormal' and method 'onClick'");
    target.mActionNormal = finder.castView(view, R.id.actionNormal, "field 'mActionNormal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.actionExtra, "field 'mActionExtra' and method 'onClick'");
    target.mActionExtra = finder.castView(view, R.id.actionExtra, "field 'mActionExtra'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mActionBack = null;
    target.mToolbartitle = null;
    target.mActionNormal = null;
    target.mActionExtra = null;
  }
}
