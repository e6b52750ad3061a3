/*
 * Binds the five value text views of a ScoreGradeLayout by id when ButterKnife.bind runs on it,
 * and releases them on unbind. Each view is looked up with findRequiredView, so a missing id fails
 * the bind. It is then cast to the field type, so a view of another type fails too, and the quoted
 * field name is what the error reports.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ScoreGradeLayout$$ViewBinder<T extends ScoreGradeLayout>
    implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.itemValue1, "field 'mItemValue1'");
        target.mItemValue1 = finder.castView(view, R.id.itemValue1, "field 'mItemValue1'");
        view = (View) finder.findRequiredView(source, R.id.itemValue2, "field 'mItemValue2'");
        target.mItemValue2 = finder.castView(view, R.id.itemValue2, "field 'mItemValue2'");
        view = (View) finder.findRequiredView(source, R.id.itemValue3, "field 'mItemValue3'");
        target.mItemValue3 = finder.castView(view, R.id.itemValue3, "field 'mItemValue3'");
        view = (View) finder.findRequiredView(source, R.id.itemValue4, "field 'mItemValue4'");
        target.mItemValue4 = finder.castView(view, R.id.itemValue4, "field 'mItemValue4'");
        view = (View) finder.findRequiredView(source, R.id.itemValue5, "field 'mItemValue5'");
        target.mItemValue5 = finder.castView(view, R.id.itemValue5, "field 'mItemValue5'");
    }

    /**
     * Nulls every field that bind set, leaving the layout with no view references until it is
     * bound again.
     */
    @Override public void unbind(T target) {
        target.mItemValue1 = null;
        target.mItemValue2 = null;
        target.mItemValue3 = null;
        target.mItemValue4 = null;
        target.mItemValue5 = null;
    }
}
