package com.baidu.skeleton.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.golf.adapter.IBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup holding a list of Items. Subclasses supply the layout, the ListView inside it and the row
 * adapter. In single-selection mode a tap reports the item and dismisses; in multi-selection mode a
 * tap only toggles the item's selected flag, and the subclass reports the whole selection.
 */
public abstract class BasePopupMenu extends AnyPopupMenu {

    /**
     * One row of the menu. toString returns the title, which the adapters show as the row text.
     */
    public static class Item {
        public int id;
        public String title;
        public Object tag;
        public int leftDrawableId;
        public int newCount;
        public int resId;
        private boolean mSelected;

        public Item(int id, String title, Object tag) {
            this.id = id;
            this.title = title;
            this.tag = tag;
        }

        /**
         * Row with an icon; newCount above zero shows the new-item dot.
         */
        public Item(String title, int leftDrawableId, int newCount, int resId) {
            this.title = title;
            this.leftDrawableId = leftDrawableId;
            this.newCount = newCount;
            this.resId = resId;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    public interface OnItemSelectedListener {
        /** 单选：点击一项后回调，随后菜单关闭 */
        public void selected(View v, Item item, int position);

        /** 多选：确认时回调，只含选中的项，按列表顺序 */
        public void multiSelected(View v, List<Item> items);
    }

    /** Shared with the adapter as its listData, so changes here show after a notify. */
    protected ArrayList<Item> mItemList;
    protected OnItemSelectedListener mListener;
    protected IBaseAdapter mAdapter;
    protected ListView mListView;
    protected boolean mMultiSelectionEnabled = false;

    public BasePopupMenu(Context context) {
        super(context);
        // onCreateView and onCreatePopupWindow have run in the super constructor by now.
        mItemList = new ArrayList<Item>();
        mAdapter = onCreateAdapter(mContext, mItemList);
        mListView = findListView(mPopupWindow.getContentView());
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemPicked(view, parent.getAdapter().getItem(position), position);
                }
            });
        }
    }

    protected abstract ListView findListView(View contentView);

    protected abstract IBaseAdapter onCreateAdapter(Context context, ArrayList<Item> itemList);

    private void onItemPicked(View view, Object object, int position) {
        if (!(object instanceof Item)) {
            return;
        }
        Item item = (Item) object;
        if (mMultiSelectionEnabled) {
            // 多选模式只切换选中状态，由子类的确认按钮统一回调
            item.setSelected(!item.isSelected());
            mAdapter.notifyDataSetChanged();
        } else {
            if (mListener != null) {
                mListener.selected(view, item, position);
            }
            dismiss();
        }
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        mMultiSelectionEnabled = multiSelectionEnabled;
    }

    public void addItem(Item item) {
        if (item != null) {
            mItemList.add(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the items in order. The Item objects themselves are kept, so selection flags set
     * before (or toggled in the popup) are seen by the caller.
     */
    public void addItems(List<Item> items) {
        if (items != null && items.size() > 0) {
            mItemList.addAll(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
