/*
 * Wires a ListPopupMenu to its layout. bind looks up the title, cancel and confirm views under the
 * given source, stores them in the menu's fields, and routes clicks on both buttons to
 * onViewClick. unbind clears the same three fields so the menu stops holding the views.
 */
package com.baidu.skeleton.widget.popup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.golf.R;

public class ListPopupMenu$$ViewBinder<T extends ListPopupMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.popupTitle, "field 'mPopupTitle'");
    target.mPopupTitle = finder.castView(view, R.id.popupTitle, "field 'mPopupTitle'");
    // The cancel view both fills a field and gets a click handler. The debouncing listener filters
    // out rapid repeat clicks before it calls onViewClick.
    view = finder.findRequiredView(source, R.id.actionCancel, "field 'mActionCancel' and method 'onViewClick'");
    target.mActionCancel = finder.castView(view, R.id.actionCancel, "field 'mActionCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.actionConfirm, "field 'mActionConfirm' and method 'onViewClick'");
    target.mActionConfirm = finder.castView(view, R.id.actionConfirm, "field 'mActionConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPopupTitle = null;
    target.mActionCancel = null;
    target.mActionConfirm = null;
  }
}
