/*
 * Fills a CardLabel's six annotated view fields. bind finds each required view by id inside
 * source, casts it to the field's declared type and assigns it, and unbind sets every one back to
 * null. ButterKnife.bind(this) in CardBaser.init picks this class by name, which is why the target
 * fields cannot be private.
 */
package com.baidu.skeleton.widget.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class CardLabel$$ViewBinder<T extends CardLabel> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.titleText, "field 'mTitleText'"), R.id.titleText, "field 'mTitleText'");
    // The container is cast to LinearLayout, while the sub title, the drawable and both lines are
    // cast to TextView. The layout's view types have to match these casts.
    target.mSubContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.subContainer, "field 'mSubContainer'"), R.id.subContainer, "field 'mSubContainer'");
    target.mSubTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.subTitle, "field 'mSubTitle'"), R.id.subTitle, "field 'mSubTitle'");
    target.mSubDrawable = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.subDrawable, "field 'mSubDrawable'"), R.id.subDrawable, "field 'mSubDrawable'");
    target.mTopLine = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.topLine, "field 'mTopLine'"), R.id.topLine, "field 'mTopLine'");
    target.mBottomLine = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bottomLine, "field 'mBottomLine'"), R.id.bottomLine, "field 'mBottomLine'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleText = null;
    target.mSubContainer = null;
    target.mSubTitle = null;
    target.mSubDrawable = null;
    target.mTopLine = null;
    target.mBottomLine = null;
  }
}
