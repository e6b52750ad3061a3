/*
 * Connects a ScoreInputLayout to the child views of its inflated layout. bind finds each of the
 * eight ids under source and stores the view on the target, casting every field except the
 * container to its declared type. unbind clears the same eight fields. ButterKnife.bind in
 * ScoreInputLayout.init reaches this binder, so it runs once the layout has been inflated.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ScoreInputLayout$$ViewBinder<T extends ScoreInputLayout> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field, which the finder uses in its error when the
   * id is absent or the view has another type. A layout lacking any of these ids therefore fails
   * here rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mScoreContainer is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.scoreContainer, "field 'mScoreContainer'");
    target.mScoreContainer = view;
    view = finder.findRequiredView(source, R.id.itemHole, "field 'mItemHole'");
    target.mItemHole = finder.castView(view, R.id.itemHole, "field 'mItemHole'");
    view = finder.findRequiredView(source, R.id.itemName, "field 'mItemName'");
    target.mItemName = finder.castView(view, R.id.itemName, "field 'mItemName'");
    view = finder.findRequiredView(source, R.id.itemStroke, "field 'mItemStroke'");
    target.mItemStroke = finder.castView(view, R.id.itemStroke, "field 'mItemStroke'");
    view = finder.findRequiredView(source, R.id.itemPutt, "field 'mItemPutt'");
    target.mItemPutt = finder.castView(view, R.id.itemPutt, "field 'mItemPutt'");
    view = finder.findRequiredView(source, R.id.itemFairway, "field 'mItemFairway'");
    target.mItemFairway = finder.castView(view, R.id.itemFairway, "field 'mItemFairway'");
    view = finder.findRequiredView(source, R.id.itemSand, "field 'mItemSand'");
    target.mItemSand = finder.castView(view, R.id.itemSand, "field 'mItemSand'");
    view = finder.findRequiredView(source, R.id.itemPenalty, "field 'mItemPenalty'");
    target.mItemPenalty = finder.castView(view, R.id.itemPenalty, "field 'mItemPenalty'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding its child views; the views
   * themselves are not changed.
   */
  @Override public void unbind(T target) {
    target.mScoreContainer = null;
    target.mItemHole = null;
    target.mItemName = null;
    target.mItemStroke = null;
    target.mItemPutt = null;
    target.mItemFairway = null;
    target.mItemSand = null;
    target.mItemPenalty = null;
  }
}
