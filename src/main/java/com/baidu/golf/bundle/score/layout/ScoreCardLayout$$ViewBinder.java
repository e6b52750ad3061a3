/*
 * Fills the seven view fields of a ScoreCardLayout on bind and nulls them on unbind. The swipe
 * container and the four text views are found and then cast to their field types. The card
 * container and the delete action are stored as plain views with no cast. Any id absent from the
 * inflated layout makes findRequiredView fail, and the error names the field.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;

public class ScoreCardLayout$$ViewBinder<T extends ScoreCardLayout> implements
    ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target,
                               Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.swipeLayout, 
            "field 'mSwipeRevealLayout'");
        target.mSwipeRevealLayout = finder.castView(view, R.id.swipeLayout,
            "field 'mSwipeRevealLayout'");

        // These two fields are typed View, so the found view is stored as it is and needs no cast.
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
        view = (View) finder.findRequiredView(source, R.id.itemGrossScore,
            "field 'mItemGrossScore'");
        target.mItemGrossScore = finder.castView(view, R.id.itemGrossScore,
            "field 'mItemGrossScore'");
    }

    /**
     * Clears the same seven fields that bind sets, so the target holds no views after unbinding.
     */
    @Override public void unbind(T target) {
        target.mSwipeRevealLayout = null;
        target.mCardContainer = null;
        target.mActionDelete = null;
        target.mItemTitle = null;
        target.mItemDate = null;
        target.mItemToPar = null;
        target.mItemGrossScore = null;
    }
}
