/*
 * Fills the title, more and line fields of FootprintLabelLayout and clears them on unbind.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintLabelLayout$$ViewBinder<T extends FootprintLabelLayout> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id must exist in the inflated layout or the bind fails with the quoted field name.
        // Only the title is cast; the other two stay plain Views.
        view = (View) finder.findRequiredView(source, R.id.itemTitle, "field 'mItemTitle'");
        target.mItemTitle = finder.castView(view, R.id.itemTitle, "field 'mItemTitle'");

        view = (View) finder.findRequiredView(source, R.id.itemMore, "field 'mItemMore'");
        target.mItemMore = view;

        view = (View) finder.findRequiredView(source, R.id.itemLine, "field 'mItemLine'");
        target.mItemLine = view;

    }

    @Override
    public void unbind(T target) {
        target.mItemTitle = null;
        target.mItemMore = null;
        target.mItemLine = null;
    }
}
