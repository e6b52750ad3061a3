/*
 * Copies four views from a layout into the matching fields of a ScoreInitNeuron target and clears
 * them again. bind looks up each view by resource id through the finder, which reports the named
 * field when a required view is absent. unbind sets the same four fields back to null.
 */
package com.baidu.golf.bundle.score.layout;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ScoreInitNeuron$$ViewBinder<T extends com.baidu.golf.bundle.score.layout.ScoreInitNeuron>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mActionContainer = (android.view.View) finder.findRequiredView(source, R.id
                .actionContainer, "field 'mActionContainer'");
        // castView converts the found view to the field's declared type; only the label and the
        // recycler view need it, because the other two fields are plain View.
        target.mDateLabel = finder.castView((android.view.View) finder.findRequiredView(source, R
                .id.dateLabel, "field 'mDateLabel'"), R.id.dateLabel, "field 'mDateLabel'");
        target.mActionStart = (android.view.View) finder.findRequiredView(source, R.id
                .actionStart, "field 'mActionStart'");
        target.mRecyclerView = finder.castView((android.view.View) finder.findRequiredView
                (source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView,
                "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mActionContainer = null;
        target.mDateLabel = null;
        target.mActionStart = null;
        target.mRecyclerView = null;
    }
}
