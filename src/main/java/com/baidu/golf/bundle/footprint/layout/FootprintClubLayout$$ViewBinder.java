/*
 * Fills the three @Bind fields of FootprintClubLayout from the views inflated in its init and
 * nulls them on unbind.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintClubLayout$$ViewBinder<T extends FootprintClubLayout> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // All lookups are required, so a missing itemGrossScore, itemDate or itemLine id fails the
        // bind with the quoted field name. The line is kept as a plain View without a cast.
        View view;
        view = (View) finder.findRequiredView(source, R.id.itemGrossScore, "field 'mItemGrossScore'");
        target.mItemGrossScore = finder.castView(view, R.id.itemGrossScore, "field 'mItemGrossScore'");

        view = (View) finder.findRequiredView(source, R.id.itemDate, "field 'mItemDate'");
        target.mItemDate = finder.castView(view, R.id.itemDate, "field 'mItemDate'");

        view = (View) finder.findRequiredView(source, R.id.itemLine, "field 'mItemLine'");
        target.mItemLine = view;

    }

    @Override
    public void unbind(T target) {
        target.mItemGrossScore = null;
        target.mItemDate = null;
        target.mItemLine = null;
    }
}
