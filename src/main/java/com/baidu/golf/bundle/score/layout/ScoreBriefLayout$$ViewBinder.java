/*
 * Wires the three text views of a ScoreBriefLayout to its fields when ButterKnife.bind runs on it,
 * and clears them again on unbind. Each view is found by resource id and then cast to the field's
 * type. If the id is absent or the view has the wrong type, the bind fails, and the quoted field
 * name labels the error.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ScoreBriefLayout$$ViewBinder<T extends ScoreBriefLayout> implements
    ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target,
                               Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.itemToPar, "field 'mItemToPar'");
        target.mItemToPar = finder.castView(view, R.id.itemToPar, "field 'mItemToPar'");
        view = (View) finder.findRequiredView(source, R.id.itemGrossScore,
            "field 'mItemGrossScore'");
        target.mItemGrossScore = finder.castView(view, R.id.itemGrossScore,
            "field 'mItemGrossScore'");

        view = (View) finder.findRequiredView(source, R.id.itemComment, "field 'mItemComment'");
        target.mItemComment = finder.castView(view, R.id.itemComment, "field 'mItemComment'");
    }

    /**
     * Dropping these references leaves the target holding no inflated views until it is bound
     * again.
     */
    @Override public void unbind(T target) {
        target.mItemToPar = null;
        target.mItemGrossScore = null;
        target.mItemComment = null;
    }
}
