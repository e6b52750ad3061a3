/*
 * Connects a ScorePopupMenu to the five wheel views inside its popup content view. bind finds each
 * wheel id under source, casts it to WheelView and stores it on the target; unbind clears the same
 * fields. ScorePopupMenu binds with its inflated content view as source, before any wheel is used.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.wheel.kankan.WheelView;

public class ScorePopupMenu$$ViewBinder<T extends ScorePopupMenu> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string names the field and is used by the finder's error when an id is missing
   * or is not a WheelView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wheelStroke, "field 'mWheelStroke'");
    target.mWheelStroke = finder.castView(view, R.id.wheelStroke, "field 'mWheelStroke'");
    view = finder.findRequiredView(source, R.id.wheelPutt, "field 'mWheelPutt'");
    target.mWheelPutt = finder.castView(view, R.id.wheelPutt, "field 'mWheelPutt'");
    view = finder.findRequiredView(source, R.id.wheelFairway, "field 'mWheelFairway'");
    target.mWheelFairway = finder.castView(view, R.id.wheelFairway, "field 'mWheelFairway'");
    view = finder.findRequiredView(source, R.id.wheelSand, "field 'mWheelSand'");
    target.mWheelSand = finder.castView(view, R.id.wheelSand, "field 'mWheelSand'");
    view = finder.findRequiredView(source, R.id.wheelPenalty, "field 'mWheelPenalty'");
    target.mWheelPenalty = finder.castView(view, R.id.wheelPenalty, "field 'mWheelPenalty'");
  }

  /**
   * Clears only the five references that bind set; it does not detach listeners or adapters from
   * the wheels.
   */
  @Override public void unbind(T target) {
    target.mWheelStroke = null;
    target.mWheelPutt = null;
    target.mWheelFairway = null;
    target.mWheelSand = null;
    target.mWheelPenalty = null;
  }
}
