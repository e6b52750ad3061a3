/*
 * Binds CptTabItem's mTabTitle to the tabTitle view found in the source for ButterKnife; unbind
 * clears that field again.
 */
package com.baidu.skeleton.component.pager;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class CptTabItem$$ViewBinder<T extends CptTabItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mTabTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tabTitle, "field 'mTabTitle'"), R.id.tabTitle, "field 'mTabTitle'");
    }

    @Override
    public void unbind(T target) {
        target.mTabTitle = null;
    }
}
