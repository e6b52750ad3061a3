/*
 * Connects the seven views of a ScoreSummaryLayout and clears them again: four title TextViews,
 * the two percent TextViews beside the GIR and FHR cells, and the comment ImageView. bind finds
 * each id as a required view, casts it to the field's type and assigns it to the target. unbind
 * nulls all seven so the target stops holding views.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

/**
 * ViewBinder class implementation of {@link ScoreSummaryLayout}.
 */
public class ScoreSummaryLayout$$ViewBinder<T extends ScoreSummaryLayout> implements ButterKnife.ViewBinder<T> {
    public ScoreSummaryLayout$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.itemTitle, "field 'mItemTitle'");
        target.mItemTitle = finder.castView(view, R.id.itemTitle, "field 'mItemTitle'");
        view = finder.findRequiredView(source, R.id.itemTitle2, "field 'mItemTitle2'");
        target.mItemTitle2 = finder.castView(view, R.id.itemTitle2, "field 'mItemTitle2'");
        view = finder.findRequiredView(source, R.id.itemTitle3, "field 'mItemTitle3'");
        target.mItemTitle3 = finder.castView(view, R.id.itemTitle3, "field 'mItemTitle3'");
        view = finder.findRequiredView(source, R.id.itemTitle4, "field 'mItemTitle4'");
        target.mItemTitle4 = finder.castView(view, R.id.itemTitle4, "field 'mItemTitle4'");
        view = finder.findRequiredView(source, R.id.itemGirPercent, "field 'mItemGirPercent'");
        target.mItemGirPercent = finder.castView(view, R.id.itemGirPercent, "field 'mItemGirPercent'");
        view = finder.findRequiredView(source, R.id.itemFhrPercent, "field 'mItemFhrPercent'");
        target.mItemFhrPercent = finder.castView(view, R.id.itemFhrPercent, "field 'mItemFhrPercent'");
        // castView takes ImageView from the mItemComment field here, so the layout must put an
        // ImageView under itemComment or binding throws with this field name in the message.
        view = finder.findRequiredView(source, R.id.itemComment, "field 'mItemComment'");
        target.mItemComment = finder.castView(view, R.id.itemComment, "field 'mItemComment'");
    }

    /**
     * Called when the target is released; any use of these fields after this point sees null.
     */
    @Override
    public void unbind(T target) {
        target.mItemTitle = null;
        target.mItemTitle2 = null;
        target.mItemTitle3 = null;
        target.mItemTitle4 = null;
        target.mItemGirPercent = null;
        target.mItemFhrPercent = null;
        target.mItemComment = null;
    }
}
