/*
 * Connects the six value cells of a ScoreStatLayout to the views of its inflated layout and clears
 * them again. bind looks up each id as a required view, casts it to the field's TextView type and
 * stores it on the target. unbind nulls the same six fields so the target keeps no view references
 * once released.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

/**
 * ViewBinder class implementation of {@link ScoreStatLayout}.
 */
public class ScoreStatLayout$$ViewBinder<T extends ScoreStatLayout> implements ButterKnife.ViewBinder<T> {
    public ScoreStatLayout$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id or a view of another type makes ButterKnife throw, and the quoted field
        // name is what its error message reports. The same pattern repeats for each of the six
        // cells.
        view = finder.findRequiredView(source, R.id.itemValue1, "field 'mItemValue1'");
        target.mItemValue1 = finder.castView(view, R.id.itemValue1, "field 'mItemValue1'");
        view = finder.findRequiredView(source, R.id.itemValue2, "field 'mItemValue2'");
        target.mItemValue2 = finder.castView(view, R.id.itemValue2, "field 'mItemValue2'");
        view = finder.findRequiredView(source, R.id.itemValue3, "field 'mItemValue3'");
        target.mItemValue3 = finder.castView(view, R.id.itemValue3, "field 'mItemValue3'");
        view = finder.findRequiredView(source, R.id.itemValue4, "field 'mItemValue4'");
        target.mItemValue4 = finder.castView(view, R.id.itemValue4, "field 'mItemValue4'");
        view = finder.findRequiredView(source, R.id.itemValue5, "field 'mItemValue5'");
        target.mItemValue5 = finder.castView(view, R.id.itemValue5, "field 'mItemValue5'");
        view = finder.findRequiredView(source, R.id.itemValue6, "field 'mItemValue6'");
        target.mItemValue6 = finder.castView(view, R.id.itemValue6, "field 'mItemValue6'");
    }

    @Override
    public void unbind(T target) {
        target.mItemValue1 = null;
        target.mItemValue2 = null;
        target.mItemValue3 = null;
        target.mItemValue4 = null;
        target.mItemValue5 = null;
        target.mItemValue6 = null;
    }
}
