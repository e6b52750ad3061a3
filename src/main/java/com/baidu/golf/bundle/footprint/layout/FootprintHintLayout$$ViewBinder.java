/*
 * Wires the close button of FootprintHintLayout to its onButtonClick method. There are no fields,
 * so unbind has nothing to clear.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.golf.R;

public class FootprintHintLayout$$ViewBinder<T extends FootprintHintLayout> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.actionClose, "method 'onButtonClick'");
        // DebouncingOnClickListener drops further clicks until it re-enables itself, so one quick
        // burst of taps reaches onButtonClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });

    }

    @Override
    public void unbind(T target) {
    }
}
