/*
 * Placeholder list item that passes its type to BaseRecyclerItem as level, built by both adapters
 * for status rows.
 */
package com.baidu.skeleton.widget.adapter;

import com.baidu.skeleton.widget.recycler.BaseRecyclerItem;

public class FastRecyclerItem extends BaseRecyclerItem {

    public static final int TYPE_EMPTY_VIEW = -1;

    public FastRecyclerItem(int level) {
        super(level);
    }

}
