/*
 * Looks up each view that FootprintCardLayout marks with @Bind and stores it in the matching field
 * of the target, then clears those fields again on unbind. ButterKnife.bind(this) in the layout's
 * init runs bind, with the layout itself as both target and source.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;

public class FootprintCardLayout$$ViewBinder<T extends FootprintCardLayout> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup is required: a missing id makes findRequiredView fail, and the quoted text
        // names the field in that failure. castView likewise fails when the view found is not of
        // the field's type, so the ids in widget_footprint_card must keep matching these types.
        View view;
        view = (View) finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeRevealLayout'");
        target.mSwipeRevealLayout = (SwipeRevealLayout) finder.castView(view, R.id.swipeLayout, "field 'mSwipeRevealLayout'");

        // The container and the delete action are plain View fields, so they are stored without a
        // cast.
        view = (View) finder.findRequiredView(source, R.id.cardContainer, "field 'mCardContainer'");
        target.mCardContainer = view;

        view = (View) finder.findRequiredView(source, R.id.actionDelete, "field 'mActionDelete'");
        target.mActionDelete = view;

        view = (View) finder.findRequiredView(source, R.id.itemTitle, "field 'mItemTitle'");
        target.mItemTitle = finder.castView(view, R.id.itemTitle, "field 'mItemTitle'");

        view = (View) finder.findRequiredView(source, R.id.itemDate, "field 'mItemDate'");
        target.mItemDate = finder.castView(view, R.id.itemDate, "field 'mItemDate'");

        view = (View) finder.findRequiredView(source, R.id.itemToPar, "field 'mItemToPar'");
        target.mItemToPar = finder.castView(view, R.id.itemToPar, "field 'mItemToPar'");

        view = (View) finder.findRequiredView(source, R.id.itemGrossScore, "field 'mItemGrossScore'");
        target.mItemGrossScore = finder.castView(view, R.id.itemGrossScore, "field 'mItemGrossScore'");

    }

    @Override
    public void unbind(T target) {
        target.mSwipeRevealLayout = null;
        target.mCardContainer = null;
        target.mActionDelete = null;
        target.mItemTitle = null;
        target.mItemDate = null;
        target.mItemToPar = null;
        target.mItemGrossScore = null;
    }
}
