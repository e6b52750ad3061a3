package com.baidu.skeleton.widget.adapter;

import com.baidu.skeleton.widget.recycler.IRecyclerItem;

// if a View is used in different ADAPTER, view can implement this interface to process its own data
public interface IFastLayout {

    /**
     * Fills the view from the item through the given holder.
     */
    public abstract void updateData(FastRecyclerHolder holder, IRecyclerItem item);
}
