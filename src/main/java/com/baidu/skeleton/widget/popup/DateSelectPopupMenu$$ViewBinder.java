/*
 * Binds a DateSelectPopupMenu to its inflated layout. The three wheel fields are looked up by id
 * and cast. The confirm and cancel buttons both send clicks to the target's onButtonClick, which
 * tells them apart by view id.
 */
package com.baidu.skeleton.widget.popup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.wheel.kankan.WheelView;

public class DateSelectPopupMenu$$ViewBinder<T extends com.baidu.skeleton.widget.popup.DateSelectPopupMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheelYear, "field 'mWheelYear'");
    target.mWheelYear = finder.castView(view, R.id.wheelYear, "field 'mWheelYear'");
    view = finder.findRequiredView(source, R.id.wheelMonth, "field 'mWheelMonth'");
    target.mWheelMonth = finder.castView(view, R.id.wheelMonth, "field 'mWheelMonth'");
    view = finder.findRequiredView(source, R.id.wheelDay, "field 'mWheelDay'");
    target.mWheelDay = finder.castView(view, R.id.wheelDay, "field 'mWheelDay'");
    view = finder.findRequiredView(source, R.id.actionConfirm, "method 'onButtonClick'");
    // ButterKnife's debouncing listener drops a click that arrives too soon after the previous
    // one, so a quick double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.actionCancel, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
  }

  /**
   * Clears only the wheel fields; the click listeners stay on the buttons.
   */
  @Override public void unbind(T target) {
    target.mWheelYear = null;
    target.mWheelMonth = null;
    target.mWheelDay = null;
  }
}
