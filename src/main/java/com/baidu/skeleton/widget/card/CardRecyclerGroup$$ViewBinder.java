/*
 * Assigns a CardRecyclerGroup's header, recycler and footer from views found by id in source. It
 * casts the header and footer to CardLabel and the list view to RecyclerView, and unbind clears
 * all three. ButterKnife.bind(this) in CardBaser.init finds this class by its name.
 */
package com.baidu.skeleton.widget.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class CardRecyclerGroup$$ViewBinder<T extends CardRecyclerGroup> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mHeader = (CardLabel) finder.castView((View) finder.findRequiredView(source, R.id.header, "field 'mHeader'"), R.id.header, "field 'mHeader'");
    target.mRecycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'"), R.id.recycler, "field 'mRecycler'");
    target.mFooter = (CardLabel) finder.castView((View) finder.findRequiredView(source, R.id.footer, "field 'mFooter'"), R.id.footer, "field 'mFooter'");
  }

  @Override
  public void unbind(T target) {
    target.mHeader = null;
    target.mRecycler = null;
    target.mFooter = null;
  }
}
