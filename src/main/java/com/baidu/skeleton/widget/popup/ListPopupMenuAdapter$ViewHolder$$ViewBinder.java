/*
 * Binds a ListPopupMenuAdapter row holder to its row view. bind finds the text, image and
 * container views under the source, casts the first two to their field types and stores the
 * container as a plain View. unbind nulls all three fields.
 */
package com.baidu.skeleton.widget.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ListPopupMenuAdapter$ViewHolder$$ViewBinder<T extends ListPopupMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemText, "field 'itemText'");
    target.itemText = finder.castView(view, R.id.itemText, "field 'itemText'");
    view = finder.findRequiredView(source, R.id.itemImage, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.itemImage, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.itemContainer, "field 'itemContainer'");
    target.itemContainer = view;
  }

  @Override public void unbind(T target) {
    target.itemText = null;
    target.itemImage = null;
    target.itemContainer = null;
  }
}
