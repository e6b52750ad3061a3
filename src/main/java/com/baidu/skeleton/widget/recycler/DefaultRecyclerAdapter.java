/*
 * Adapter that owns a list of IRecyclerItem data and one selected item, leaving subclasses to
 * supply a layout id, a holder factory and per-item binding. onCreateViewHolder inflates the
 * layout for a view type and hands the view to onCreateInnerViewHolder; getItemViewType uses each
 * item's type; onBindViewHolder marks the selected item, writes the position into it, then calls
 * onBindInnerViewHolder. Each mutating method calls notifyDataSetChanged only when refreshNow is
 * true, so several changes can share one refresh.
 */
package com.baidu.skeleton.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultRecyclerAdapter<T extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T> {
    /**
     * Bundle key under which onBindViewHolder stores each item's adapter position at bind time.
     */
    public static final String KEY_RECYCLER_POSITION = "key_recycler_position";
    protected IRecyclerItem mSelectedItem;
    protected List<IRecyclerItem> mDataList;

    public DefaultRecyclerAdapter(Context context) {
        super(context);
        mDataList = new ArrayList<IRecyclerItem>();
    }

    public DefaultRecyclerAdapter(Context context, List<IRecyclerItem> list) {
        super(context);
        mDataList = new ArrayList<IRecyclerItem>();
        // Copies the initial items without notifying, since false is passed.
        replaceDataList(list, false);
    }

    public void setSelectedItem(IRecyclerItem selectedItem, boolean refreshNow) {
        mSelectedItem = selectedItem;
        if (refreshNow) {
            notifyDataSetChanged();
        }
    }

    public List<IRecyclerItem> getDataList() {
        // Live list; changes made through it show only after the caller notifies the adapter.
        return mDataList;
    }

    public boolean removeData(IRecyclerItem item, boolean refreshNow) {
        boolean ret = false;
        // Returns true for any non-null item, whether or not it was in the list.
        if (null != item) {
            mDataList.remove(item);
            if (refreshNow) {
                notifyDataSetChanged();
            }
            ret = true;
        }

        return ret;
    }

    public boolean removeData(int position, boolean refreshNow) {
        boolean ret = false;
        // Out-of-range positions return false and leave the list unchanged.
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            if (refreshNow) {
                notifyDataSetChanged();
            }
            ret = true;
        }
        return ret;
    }

    public void replaceDataList(List<IRecyclerItem> list, boolean refreshNow) {
        // Only references are copied into the adapter's own list, so later changes to the caller's
        // list are not seen; a null list just empties the data.
        if (null != list) {
            mDataList.clear();
            mDataList.addAll(list);
        } else {
            mDataList.clear();
        }

        if (refreshNow) {
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<IRecyclerItem> list, boolean refreshNow) {
        if (null != list) {
            mDataList.addAll(list);
            if (refreshNow) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return (null != mDataList) ? mDataList.size() : 0;
    }

    public IRecyclerItem getItem(int position) {
        return (null != mDataList && position >= 0 && position < mDataList.size()) ? mDataList.get(position) : null;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract T onCreateInnerViewHolder(int viewType, View itemView);

    protected abstract void onBindInnerViewHolder(T holder, IRecyclerItem data);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return onCreateInnerViewHolder(viewType, view);
    }

    @Override
    public int getItemViewType(int position) {
        IRecyclerItem item = getItem(position);
        // The item's type for a valid position, otherwise the position itself.
        return null != item ? item.getType() : position;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        IRecyclerItem item = getItem(position);
        // Selection is by identity, so only the exact selected instance is marked, and a null
        // selection marks nothing.
        holder.itemView.setSelected(null != mSelectedItem && item == mSelectedItem);
        if (item != null) {
            item.setInt(KEY_RECYCLER_POSITION, position);
        }
        // data is null only when getItem rejected the position.
        onBindInnerViewHolder(holder, item);
    }
}
