/*
 * Binds InsideViewHolder.itemText to the R.id.itemText view found in the given source and nulls it
 * on unbind. The quoted field name labels the error raised if that view is missing.
 */
package com.baidu.skeleton.sample;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class RecyclerAdapter$InsideViewHolder$$ViewBinder<T extends RecyclerAdapter.InsideViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    target.itemText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.itemText, "field 'itemText'"), R.id.itemText, "field 'itemText'");

  }

  @Override public void unbind(T target) {
    target.itemText = null;

  }
}
