/*
 * Fills a CardEdit's annotated fields. bind looks up each required view by id inside source, casts
 * it to the field's type and assigns it, then reads the number format string from resources.
 * unbind clears the five view references. ButterKnife.bind(this) in CardBaser.init finds this
 * class by its name, and the direct assignments need the target fields to be non-private.
 */
package com.baidu.skeleton.widget.card;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class CardEdit$$ViewBinder<T extends CardEdit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.titleText, "field 'mTitleText'"), R.id.titleText, "field 'mTitleText'");
    target.mEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editText, "field 'mEditText'"), R.id.editText, "field 'mEditText'");
    target.mNumberText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.numberText, "field 'mNumberText'"), R.id.numberText, "field 'mNumberText'");
    target.mTopLine = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.topLine, "field 'mTopLine'"), R.id.topLine, "field 'mTopLine'");
    target.mBottomLine = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bottomLine, "field 'mBottomLine'"), R.id.bottomLine, "field 'mBottomLine'");
    // The format string is not a view, so it is read through the resources of the source's
    // context.
    Resources res = finder.getContext(source).getResources();
    target.mNumberFormat = res.getString(R.string.card_number_text_format);
  }

  @Override
  public void unbind(T target) {
    target.mTitleText = null;
    target.mEditText = null;
    target.mNumberText = null;
    target.mTopLine = null;
    target.mBottomLine = null;
  }
}
