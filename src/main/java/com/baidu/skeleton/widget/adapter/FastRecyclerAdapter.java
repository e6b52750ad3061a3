/*
 * Adds status rows to a RecyclerView adapter: a final message, an error, a blank view or an
 * empty-list row, shown after or instead of the real data. setAdapterStatus sets the status, a
 * title and an optional logo. getItemCount then adds a row, and getItem supplies a cached
 * placeholder item for the position the base list leaves empty. getLayoutId maps status types to
 * layouts in mStatusLayouts. onBindInnerViewHolder fills the blank view, and on attach empty and
 * blank rows are stretched to the parent's height. A static table lets callers register a
 * FastViewBinder per item type.
 */
package com.baidu.skeleton.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.golf.R;
import com.baidu.golf.utils.BitmapHelp;
import com.baidu.skeleton.widget.recycler.DefaultRecyclerAdapter;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public abstract class FastRecyclerAdapter<T extends FastRecyclerHolder> extends DefaultRecyclerAdapter<T> {
    // -9 Data Initialize 默认初始条目状态
    // -1 EmptyList 有且仅有一条空数据
    // -2 final message 有且仅有一条“无更多数据”数据
    // -3 error 有且仅有一条错误数据
    // -4 blank view 空白列表条目
    public static final int TYPE_INITIALIZE = -9;
    public static final int TYPE_EMPTY_VIEW = -1;
    public static final int TYPE_FINAL_VIEW = -2;
    public static final int TYPE_ERROR_VIEW = -3;
    public static final int TYPE_BLANK_VIEW = -4;
    /**
     * Static, so a binder registered here is shared by every adapter instance in the process,
     * keyed by item type.
     */
    private static SparseArray<FastViewBinder> mViewBinders = new SparseArray<FastViewBinder>();
    protected BitmapUtils mBitmapUtils;
    private int mAdapterStatus = TYPE_INITIALIZE;
    private SparseArray<IRecyclerItem> mViewItems = new SparseArray<IRecyclerItem>();
    private SparseIntArray mStatusLayouts = new SparseIntArray();
    private String mStatusTitle;
    /**
     * Only the three-argument setAdapterStatus changes this; the two-argument form keeps whatever
     * logo was set before.
     */
    private int mStatusLogoRes;

    public FastRecyclerAdapter(Context context) {
        super(context);
        initAdapter(context);
    }

    public FastRecyclerAdapter(Context context, List<IRecyclerItem> itemList) {
        super(context, itemList);
        initAdapter(context);
    }

    public static void registerBinder(int type, FastViewBinder binder) {
        // Removing first and then appending leaves exactly one binder for the type.
        mViewBinders.remove(type);
        mViewBinders.append(type, binder);
    }

    public static FastViewBinder getBinder(int type) {
        return mViewBinders.get(type);
    }

    public void setAdapterStatus(int adapterStatus, String statusTitle) {
        mAdapterStatus = adapterStatus;
        mStatusTitle = statusTitle;
    }

    public void setAdapterStatus(int adapterStatus, String statusTitle, int logoRes) {
        mAdapterStatus = adapterStatus;
        mStatusTitle = statusTitle;
        mStatusLogoRes = logoRes;
    }

    /**
     * Preloads a custom item for a status type, which buildViewItem then returns instead of
     * creating a default FastRecyclerItem; a null item is ignored and any earlier one is kept.
     */
    public void setAdapterStatusParam(int type, IRecyclerItem item) {
        if (item != null) {
            mViewItems.put(type, item);
        }
    }

    private void initAdapter(Context context) {
        // The image loader is obtained with the application context and kept for subclasses to use
        // when binding.
        mBitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
        setStatusLayout(TYPE_FINAL_VIEW, R.layout.layout_fast_final_view);
        setStatusLayout(TYPE_ERROR_VIEW, R.layout.layout_fast_error_view);
        setStatusLayout(TYPE_BLANK_VIEW, R.layout.layout_fast_blank_view);
    }

    public void setStatusLayout(int statusType, int layoutId) {
        mStatusLayouts.put(statusType, layoutId);
    }

    /**
     * Counts only the real data rows, without the status row that getItemCount adds.
     */
    public int getRealItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Example: 20 data rows with status TYPE_ERROR_VIEW give 21; with TYPE_EMPTY_VIEW, a row
        // is added only when there is no data and an empty layout has been registered.
        int count = super.getItemCount();
        switch (mAdapterStatus) {
            case TYPE_FINAL_VIEW:
            case TYPE_ERROR_VIEW:
            case TYPE_BLANK_VIEW:
                count++;
                break;
            case TYPE_EMPTY_VIEW:
                if (count == 0 && mStatusLayouts.get(TYPE_EMPTY_VIEW) > 0) {
                    count = 1;
                }
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    protected int getLayoutId(int type) {
        // Looks the layout up by view type; a type without a registered status layout gets 0.
        return mStatusLayouts.get(type);
    }

    private IRecyclerItem buildViewItem(int type) {
        IRecyclerItem item = mViewItems.get(type);
        if (item == null) {
            item = new FastRecyclerItem(type);
            mViewItems.put(type, item);
        }
        return item;
    }

    @Override
    public IRecyclerItem getItem(int position) {
        // 父类Item中不能合并部分虚拟条目，只能在当前Adapter中辅助做合并
        IRecyclerItem item = super.getItem(position);
        // A null from the base list means the position is past the real data, so the current
        // status row is served there.
        if (item == null) {
            switch (mAdapterStatus) {
                case TYPE_FINAL_VIEW:
                case TYPE_ERROR_VIEW:
                case TYPE_BLANK_VIEW:
                    item = buildViewItem(mAdapterStatus);
                    break;
                case TYPE_EMPTY_VIEW:
                    item = (mStatusLayouts.get(TYPE_EMPTY_VIEW) > 0) ? buildViewItem(TYPE_EMPTY_VIEW) : null;
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    @Override
    protected void onBindInnerViewHolder(T holder, IRecyclerItem item) {
        if (holder == null || item == null) {
            return;
        }
        // The blank view shows the status title and logo; setImage skips a logo id of 0 or less,
        // so the layout's own image stays.
        switch (item.getType()) {
            case TYPE_BLANK_VIEW:
                holder.setText(R.id.itemTitle, mStatusTitle);
                holder.setImage(R.id.itemLogo, mStatusLogoRes);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        super.onViewAttachedToWindow(holder);
        // At attach time the item view has a parent whose height can be read.
        adjustEmptyLayoutHeight(holder);
    }

    private void adjustEmptyLayoutHeight(T holder) {
        // stretches an empty view or blank view without a fixed height
        // to the height of its parent
        if (holder == null || holder.itemView == null) {
            return;
        }
        int type = holder.getItemViewType();
        if (type == TYPE_EMPTY_VIEW || type == TYPE_BLANK_VIEW) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // A height of 0 or less covers MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0. For
            // example, a WRAP_CONTENT blank row in a list 1200 px tall becomes 1200 px high.
            if (lp.height <= 0 && holder.itemView.getParent() != null) {
                View parent = (View)holder.itemView.getParent();
                lp.height = parent.getHeight();
                holder.itemView.setLayoutParams(lp);
            }
        }
    }

}
