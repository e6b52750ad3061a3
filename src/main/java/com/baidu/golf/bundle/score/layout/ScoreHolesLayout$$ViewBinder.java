/*
 * Binds the four ScoreHoleLinearLayout rows of a ScoreHolesLayout by id and clears them on unbind.
 * Each found view is cast to the row type, so a missing id or a view of another class makes the
 * bind fail, and the error names the field.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ScoreHolesLayout$$ViewBinder<T extends ScoreHolesLayout>
    implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.itemLinear1, "field 'mItemLinear1'");
        target.mItemLinear1 = finder.castView(view, R.id.itemLinear1, "field 'mItemLinear1'");
        view = (View) finder.findRequiredView(source, R.id.itemLinear2, "field 'mItemLinear2'");
        target.mItemLinear2 = finder.castView(view, R.id.itemLinear2, "field 'mItemLinear2'");
        view = (View) finder.findRequiredView(source, R.id.itemLinear3, "field 'mItemLinear3'");
        target.mItemLinear3 = finder.castView(view, R.id.itemLinear3, "field 'mItemLinear3'");
        view = (View) finder.findRequiredView(source, R.id.itemLinear4, "field 'mItemLinear4'");
        target.mItemLinear4 = finder.castView(view, R.id.itemLinear4, "field 'mItemLinear4'");
    }

    /**
     * After this, the rows cannot be reached from the target until bind runs again.
     */
    @Override public void unbind(T target) {
        target.mItemLinear1 = null;
        target.mItemLinear2 = null;
        target.mItemLinear3 = null;
        target.mItemLinear4 = null;
    }
}
