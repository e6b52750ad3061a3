/*
 * Binds a SimplePopupMenuAdapter row holder to its row view. bind finds the image, text, point and
 * line views under the source, casts the first three to their field types and keeps the line as a
 * plain View. unbind nulls all four fields. Each lookup fails with its field description when the
 * id is missing from the layout.
 */
package com.baidu.skeleton.widget.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class SimplePopupMenuAdapter$ViewHolder$$ViewBinder<T extends SimplePopupMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemImage, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.itemImage, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.itemText, "field 'itemText'");
    target.itemText = finder.castView(view, R.id.itemText, "field 'itemText'");
    view = finder.findRequiredView(source, R.id.itemPoint, "field 'itemPoint'");
    target.itemPoint = finder.castView(view, R.id.itemPoint, "field 'itemPoint'");
    view = finder.findRequiredView(source, R.id.itemLine, "field 'itemLine'");
    target.itemLine = view;
  }

  @Override public void unbind(T target) {
    target.itemImage = null;
    target.itemText = null;
    target.itemPoint = null;
    target.itemLine = null;
  }
}
