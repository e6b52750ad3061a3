/*
 * Feeds the footprint list screen by mapping each FootprintItem type to an item layout, wiring
 * swipe and edit-input listeners when a holder is created, and on bind letting IFastLayout views
 * fill themselves before applying per-type extras. Swipe rows share one ViewBinderHelper, keyed by
 * each item's toString(). Listeners are read only in onCreateInnerViewHolder, so they must be set
 * before holders are created; holders made earlier keep whatever listener was current then. The
 * lock-drag flag is read on every bind, so a change reaches visible rows only when they are bound
 * again.
 */
package com.baidu.golf.bundle.footprint.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.bean.FootprintItem;
import com.baidu.golf.bundle.footprint.layout.FootprintEditInputLayout;
import com.baidu.skeleton.widget.adapter.FastRecyclerAdapter;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;
import com.baidu.skeleton.widget.swipe.ViewBinderHelper;

/**
 * 功能描述: 基于FastRecyclerAdapter构建符合业务的便捷Adapter
 */
public class FootprintRecyclerAdapter extends FastRecyclerAdapter<FastRecyclerHolder> {

    // 空白页条目的类型
    private static final int TYPE_BLANK = -4;

    /**
     * Shared by every bind of a TYPE_FOOTPRINT row; each row is registered under its item's
     * toString() as key.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private SwipeRevealLayout.SwipeListener mSwipeListener;

    private FootprintEditInputLayout.OnEditInputListener mOnEditInputListener;

    /**
     * Starts true, so footprint rows cannot be dragged open until setSwipeLockDrag(false, ...) is
     * called.
     */
    private boolean mSwipeLockDrag = true;

    public FootprintRecyclerAdapter(Context ctx) {
        super(ctx);

        // Configured before any bind so that opening one swipe row closes any other open row.
        viewBinderHelper.setOpenOnlyOne(true);
        initFastLayout();
    }

    /**
     * Does nothing when the value is unchanged; with doRefresh false the new value reaches each
     * row only at its next bind, such as after scrolling or a later notifyDataSetChanged.
     */
    public void setSwipeLockDrag(boolean lockDrag, boolean doRefresh) {
        if (mSwipeLockDrag != lockDrag) {
            mSwipeLockDrag = lockDrag;

            if (doRefresh) {
                notifyDataSetChanged();
            }
        }
    }

    public void setSwipeListener(SwipeRevealLayout.SwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setOnEditInputListener(FootprintEditInputLayout.OnEditInputListener listener) {
        mOnEditInputListener = listener;
    }

    /**
     * TYPE_MAP_LABEL and TYPE_MAP_MORE share item_footprint_label, so what differs between them
     * comes from the fields each item sets.
     */
    private void initFastLayout() {
        // 初始化所有fastLayout
        setStatusLayout(FootprintItem.TYPE_FOOTPRINT, R.layout.item_footprint_card);
        setStatusLayout(FootprintItem.TYPE_MAP_LABEL, R.layout.item_footprint_label);
        setStatusLayout(FootprintItem.TYPE_MAP_CLUB, R.layout.item_footprint_club);
        setStatusLayout(FootprintItem.TYPE_MAP_MORE, R.layout.item_footprint_label);
        setStatusLayout(FootprintItem.TYPE_CARD_DATE, R.layout.item_footprint_date);
        setStatusLayout(FootprintItem.TYPE_EDIT_SELECT, R.layout.item_footprint_edit_select);
        setStatusLayout(FootprintItem.TYPE_EDIT_INPUT, R.layout.item_footprint_edit_input);
    }

    @Override
    protected FastRecyclerHolder onCreateInnerViewHolder(int viewType, View itemView) {
        FastRecyclerHolder holder = new FastRecyclerHolder(itemView, mOnClickListener,
                mOnLongClickListener);

        // Only these two types need extra wiring; every other type gets a plain holder with the
        // click listeners.
        switch (viewType) {
        case FootprintItem.TYPE_FOOTPRINT:
            SwipeRevealLayout swipeLayout = (SwipeRevealLayout) holder
                    .getViewById(R.id.swipeLayout);
            if (swipeLayout != null) {
                swipeLayout.setSwipeListener(mSwipeListener);
            }
            break;
        // The item view is cast directly, so the root of item_footprint_edit_input must be a
        // FootprintEditInputLayout.
        case FootprintItem.TYPE_EDIT_INPUT:
            ((FootprintEditInputLayout) itemView).setOnEditInputListener(mOnEditInputListener);
            break;
        }

        return holder;
    }

    @Override
    protected void onBindInnerViewHolder(FastRecyclerHolder holder, IRecyclerItem item) {
        super.onBindInnerViewHolder(holder, item);
        if (holder != null && item != null) {
            // Views implementing IFastLayout populate themselves from the item before the
            // type-specific steps below run.
            if (holder.itemView != null && holder.itemView instanceof IFastLayout) {
                ((IFastLayout) holder.itemView).updateData(holder, item);
            }

            switch (item.getType()) {
            case FootprintItem.TYPE_FOOTPRINT:
                if (item != null) {
                    SwipeRevealLayout swipeLayout = (SwipeRevealLayout) holder
                            .getViewById(R.id.swipeLayout);
                    swipeLayout.setLockDrag(mSwipeLockDrag);

                    // The stored state for this key is reset to closed without animation before
                    // binding, so every rebind shows the row closed.
                    viewBinderHelper.closeLayout(item.toString(), false);
                    viewBinderHelper.bind(swipeLayout, item.toString());
                }
                break;
            // Blank rows get a fixed title and logo from resources instead of item data.
            case TYPE_BLANK:
                holder.setText(R.id.itemTitle, mContext.getString(R.string.footprint_blank_title));
                holder.setImage(R.id.itemLogo, R.drawable.footprint_empty_logo);
                break;
            }

            holder.setTag(item);
        }
    }

}
