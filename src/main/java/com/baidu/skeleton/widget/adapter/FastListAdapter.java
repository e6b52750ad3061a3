/*
 * Adds status rows to a ListView adapter: a final message, an error, a blank view or an empty-list
 * row, shown after or instead of the real data. setAdapterStatus picks the status. getCount then
 * adds one row, and getItem fills that row with a cached placeholder item when the base list has
 * no item at that position. getView inflates the layout registered for the item's type in
 * mStatusLayouts, wraps it in a FastViewHolder kept as the view's tag, and updateData fills in the
 * blank view's title.
 */
package com.baidu.skeleton.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.golf.R;
import com.baidu.golf.adapter.IBaseAdapter;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class FastListAdapter extends IBaseAdapter {

    // -9	Data Initialize
    // -4 blank view
    // -3 errormessage
    // -2 final message
    // -1	无数据
    // 0+	正常数据条目
    public static final int TYPE_INITIALIZE = -9;
    public static final int TYPE_BLANK_VIEW = -4;
    public static final int TYPE_ERROR_VIEW = -3;
    public static final int TYPE_FINAL_VIEW = -2;
    public static final int TYPE_EMPTY_VIEW = -1;
    /**
     * Matches the five status constants above.
     */
    public static final int COUNT_OF_BASE_TYPE = 5;
    /**
     * Starts at TYPE_INITIALIZE, which falls into the default branches of getCount and getItem, so
     * no extra row appears until setAdapterStatus chooses another status.
     */
    private int mAdapterStatus = TYPE_INITIALIZE;
    private String mStatusTitle;
    /**
     * Caches one placeholder item per status type; buildViewItem fills it lazily, so the same
     * object is reused for that row.
     */
    private SparseArray<IRecyclerItem> mViewItems = new SparseArray<IRecyclerItem>();
    /**
     * Maps a status type to a layout resource; SparseIntArray.get returns 0 for absent keys, so
     * TYPE_EMPTY_VIEW has no layout and no row until setStatusLayout registers one.
     */
    private SparseIntArray mStatusLayouts = new SparseIntArray();

    public FastListAdapter(Context context) {
        super(context);
        this.context = context;
        setStatusLayout(TYPE_FINAL_VIEW, R.layout.layout_fast_final_view);
        setStatusLayout(TYPE_ERROR_VIEW, R.layout.layout_fast_error_view);
        setStatusLayout(TYPE_BLANK_VIEW, R.layout.layout_fast_blank_view);
    }

    /**
     * Only stores the values; the change takes effect the next time the list asks for count, items
     * and views. The title is shown only by the blank view, in updateData.
     */
    public void setAdapterStatus(int adapterStatus, String statusTitle) {
        mAdapterStatus = adapterStatus;
        mStatusTitle = statusTitle;
    }

    @Override
    public int getViewTypeCount() {
        return COUNT_OF_BASE_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        IRecyclerItem item = (IRecyclerItem)getItem(position);
        return item.getType();
    }

    public void setStatusLayout(int statusType, int layoutId) {
        // 如果需要对基础布局进行定制，则可以调用此函数
        mStatusLayouts.put(statusType, layoutId);
    }

    public int getRealCount() {
        // 这个函数是获取实际的数据条目，与getCount函数的区别在于getCount会根据状态对部分条目进行屏蔽
        return super.getCount();
    }

    @Override
    public int getCount() {
        // Example: 10 data rows with status TYPE_FINAL_VIEW give 11, the last one being the status
        // row; with TYPE_EMPTY_VIEW and an empty layout registered, 0 data rows give 1, while 3
        // data rows stay 3.
        int count = super.getCount();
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
    public Object getItem(int position) {
        //父类Item中不能合并部分虚拟条目，只能在当前Adapter中辅助做合并
        Object item = super.getItem(position);
        // A null from the base list marks a position past the real data, which is where the status
        // row sits.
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

    protected int getLayoutId(int position) {
        int id = 0;
        // Only status types get a layout from mStatusLayouts here; every other type yields 0.
        switch (getItemViewType(position)) {
            case TYPE_BLANK_VIEW:
            case TYPE_ERROR_VIEW:
            case TYPE_FINAL_VIEW:
            case TYPE_EMPTY_VIEW:
                id = mStatusLayouts.get(getItemViewType(position));
                break;
            default:
                break;
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FastViewHolder holder = null;
        // A recycled view already carries its holder as its tag, so inflation and holder creation
        // run only for new views.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(position), null);
            holder = onCreateViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FastViewHolder)convertView.getTag();
        }
        updateData(holder, position);
        return convertView;
    }

    /**
     * Subclasses can override this to return their own holder type for getView.
     */
    protected FastViewHolder onCreateViewHolder(Context context, View itemView) {
        return new FastViewHolder(context, itemView);
    }

    private IRecyclerItem buildViewItem(int type) {
        IRecyclerItem item = mViewItems.get(type);
        if (item == null) {
            item = new FastRecyclerItem(type);
            mViewItems.put(type, item);
        }
        return item;
    }

    public void updateData(FastViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Only the blank view needs binding: its itemTitle text is set to the title given to
        // setAdapterStatus.
        switch (getItemViewType(position)) {
            case TYPE_BLANK_VIEW:
                holder.setText(R.id.itemTitle, mStatusTitle);
                break;
            default:
                break;
        }
    }

}
