/*
 * Looks up the fragment's CardLinearGroup (R.id.linearGroup) and RecyclerView (R.id.recyclerView)
 * in the given source and assigns them to its fields. unbind nulls both fields so the views are no
 * longer held.
 */
package com.baidu.skeleton.sample;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.card.CardLinearGroup;

public class RecyclerFragment$$ViewBinder<T extends RecyclerFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // Each lookup is required, so a layout lacking either id fails at bind time.
    target.mLinearGroup = (CardLinearGroup) finder.castView((View) finder.findRequiredView(source, R.id.linearGroup, "field 'mLinearGroup'"), R.id.linearGroup, "field 'mLinearGroup'");

    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");

  }

  @Override public void unbind(T target) {
    target.mLinearGroup = null;

    target.mRecyclerView = null;

  }
}
