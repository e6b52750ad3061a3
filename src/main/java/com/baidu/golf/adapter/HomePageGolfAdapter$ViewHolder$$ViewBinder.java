/*
 * Binds the three optional item containers of the home page view holder by id, and clears them on
 * unbind. Because each lookup is optional, a layout that lacks an id leaves that field null
 * instead of failing, which is why the holder checks every container for null.
 */
package com.baidu.golf.adapter;

import butterknife.ButterKnife;

import com.baidu.golf.R;

public class HomePageGolfAdapter$ViewHolder$$ViewBinder<T extends HomePageGolfAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.itemContainer = finder.castView(finder.findOptionalView(source, R.id.itemContainer, null), R.id.itemContainer, "field 'itemContainer'");
        target.itemContainer2 = finder.castView(finder.findOptionalView(source, R.id.itemContainer2, null), R.id.itemContainer2, "field 'itemContainer2'");
        target.itemContainer3 = finder.castView(finder.findOptionalView(source, R.id.itemContainer3, null), R.id.itemContainer3, "field 'itemContainer3'");
    }

    @Override
    public void unbind(T target) {
        target.itemContainer = null;
        target.itemContainer2 = null;
        target.itemContainer3 = null;
    }
}
