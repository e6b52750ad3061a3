/*
 * Assigns a CardLinearGroup's header, container and footer from views found by id in source,
 * casting the header and footer to CardLabel. unbind clears all three. ButterKnife.bind(this) in
 * CardBaser.init finds this class by its name.
 */
package com.baidu.skeleton.widget.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class CardLinearGroup$$ViewBinder<T extends CardLinearGroup> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mHeader = (CardLabel) finder.castView((View) finder.findRequiredView(source, R.id.header, "field 'mHeader'"), R.id.header, "field 'mHeader'");
    target.mContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'mContainer'"), R.id.container, "field 'mContainer'");
    target.mFooter = (CardLabel) finder.castView((View) finder.findRequiredView(source, R.id.footer, "field 'mFooter'"), R.id.footer, "field 'mFooter'");
  }

  @Override
  public void unbind(T target) {
    target.mHeader = null;
    target.mContainer = null;
    target.mFooter = null;
  }
}
