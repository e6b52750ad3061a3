/*
 * Copies the titleText and editText views found in the source onto the two fields of a
 * CardRichEdit, and sets both fields back to null on unbind.
 */
package com.baidu.skeleton.widget.card;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

/**
 * 富文本控件的视图绑定
 */
public class CardRichEdit$$ViewBinder<T extends CardRichEdit> implements ButterKnife.ViewBinder<T> {
  /**
   * 绑定视图
   * @param finder
   * @param target
   * @param source
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent from the source, and the quoted field name is
    // used in that failure message.
    target.mTitleText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.titleText, "field 'mTitleText'"), R.id.titleText, "field 'mTitleText'"));
    target.mEditText = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.editText, "field 'mEditText'"), R.id.editText, "field 'mEditText'"));
  }

  /**
   * 解除视图绑定
   * @param target
   */
  @Override public void unbind(T target) {
    // After unbind, CardRichEdit methods that dereference these fields without a check must not be
    // called.
    target.mTitleText = null;
    target.mEditText = null;
  }
}
