/*
 * Pairs a layout id with a bind step for one item type; FastRecyclerAdapter keeps binders in a
 * static per-type table.
 */
package com.baidu.skeleton.widget.adapter;

import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public abstract class FastViewBinder {

    public FastViewBinder() {
        super();
    }

    public abstract int getLayoutId();

    public abstract void onBindView(FastRecyclerHolder holder, IRecyclerItem item);
}
