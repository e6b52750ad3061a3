/*
 * Copies three required text views, found by id, into the target summary layout's value fields
 * during bind, and sets them back to null during unbind. A missing id makes findRequiredView
 * throw, with the quoted field name in its message.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintSummaryLayout$$ViewBinder<T extends FootprintSummaryLayout> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.itemValue1, "field 'mItemValue1'");
        target.mItemValue1 = finder.castView(view, R.id.itemValue1, "field 'mItemValue1'");
        view = finder.findRequiredView(source, R.id.itemValue2, "field 'mItemValue2'");
        target.mItemValue2 = finder.castView(view, R.id.itemValue2, "field 'mItemValue2'");
        view = finder.findRequiredView(source, R.id.itemValue3, "field 'mItemValue3'");
        target.mItemValue3 = finder.castView(view, R.id.itemValue3, "field 'mItemValue3'");
    }

    @Override public void unbind(T target) {
        target.mItemValue1 = null;
        target.mItemValue2 = null;
        target.mItemValue3 = null;
    }
}
