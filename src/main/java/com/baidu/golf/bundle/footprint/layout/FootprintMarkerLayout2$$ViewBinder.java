/*
 * Copies two required text views, found by id, into the target marker layout's fields during bind,
 * and sets both fields back to null during unbind. findRequiredView throws if either id is absent
 * from the source, and the quoted field name goes into that error.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class FootprintMarkerLayout2$$ViewBinder<T extends FootprintMarkerLayout2> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.itemNum, "field 'mItemNum'");
        target.mItemNum = finder.castView(view, R.id.itemNum, "field 'mItemNum'");
        view = finder.findRequiredView(source, R.id.itemLocation, "field 'mItemLocation'");
        target.mItemLocation = finder.castView(view, R.id.itemLocation, "field 'mItemLocation'");
    }

    @Override public void unbind(T target) {
        target.mItemNum = null;
        target.mItemLocation = null;
    }
}
