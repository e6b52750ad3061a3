/*
 * Binds the container and text view of FootprintMarkerLayout and nulls both on unbind.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintMarkerLayout$$ViewBinder<T extends FootprintMarkerLayout> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both ids are required. The container is kept as a plain View, while the text view is
        // cast and fails the bind if it is not a TextView.
        view = (View) finder.findRequiredView(source, R.id.itemContainer, "field 'mItemContainer'");
        target.mItemContainer = view;

        view = (View) finder.findRequiredView(source, R.id.itemText, "field 'mItemText'");
        target.mItemText = finder.castView(view, R.id.itemText, "field 'mItemText'");

    }

    @Override
    public void unbind(T target) {
        target.mItemContainer = null;
        target.mItemText = null;
    }
}
