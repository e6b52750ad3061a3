/*
 * Binds the single label text view of a ScoreHoleLinearLayout by id and clears it on unbind. A
 * missing or wrongly typed view makes the bind fail with an error naming mItemLabel.
 */
package com.baidu.golf.bundle.score.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class ScoreHoleLinearLayout$$ViewBinder<T extends ScoreHoleLinearLayout>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = (View) finder.findRequiredView(source, R.id.itemLabel, "field 'mItemLabel'");
        target.mItemLabel = finder.castView(view, R.id.itemLabel, "field 'mItemLabel'");
    }

    @Override
    public void unbind(T target) {
        target.mItemLabel = null;
    }
}
