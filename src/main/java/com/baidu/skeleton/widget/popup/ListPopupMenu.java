/*
 * Popup menu that shows a list of items with a title and, when multi-selection is on, cancel and
 * confirm buttons. BasePopupMenu drives creation through the overridden hooks: onCreateView
 * inflates and binds the layout, findListView locates the list in it, onCreateAdapter supplies the
 * row adapter, and onCreatePopupWindow wraps the content in a full-width, focusable window.
 * Confirm collects the selected items from the shared mItemList and hands them to mListener before
 * dismissing.
 */
package com.baidu.skeleton.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.golf.R;
import com.baidu.golf.adapter.IBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListPopupMenu extends BasePopupMenu {

    @Bind(R.id.actionCancel)
    protected TextView mActionCancel;

    @Bind(R.id.actionConfirm)
    protected TextView mActionConfirm;

    @Bind(R.id.popupTitle)
    protected TextView mPopupTitle;

    public ListPopupMenu(Context context) {
        super(context);
    }

    @Override
    protected ListView findListView(View contentView) {
        return (ListView) contentView.findViewById(R.id.popupListView);
    }

    @Override
    protected View onCreateView(Context context) {
        // 初始化布局
        View view = LayoutInflater.from(context).inflate(R.layout.widget_list_popup_menu, null);
        // Binding fills the title and button fields. setMultiSelectionEnabled uses these fields
        // without a null check, so it needs this view to have been created first.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        super.setMultiSelectionEnabled(multiSelectionEnabled);
        // Both buttons show only in multi-selection mode. GONE rather than INVISIBLE means they
        // take no space otherwise.
        mActionCancel.setVisibility(multiSelectionEnabled ? View.VISIBLE : View.GONE);
        mActionConfirm.setVisibility(multiSelectionEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected IBaseAdapter onCreateAdapter(Context context, ArrayList<Item> itemList) {
        return new ListPopupMenuAdapter(context, itemList);
    }

    @Override
    protected PopupWindow onCreatePopupWindow(View contentView) {
        return new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
    }

    public void setPopupTitle(String title) {
        if (mPopupTitle != null) {
            mPopupTitle.setText(title);
        }
    }

    @OnClick({R.id.actionCancel, R.id.actionConfirm})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.actionCancel:
                dismiss();
                break;
            case R.id.actionConfirm:
                onActionConfirm(view);
                break;
        }
    }

    private void onActionConfirm(View view) {
        // Nothing happens when no item is selected: the listener is not called and the popup stays
        // open. For example, three items with only the second selected give a one-element list
        // passed to multiSelected.
        if (mItemList != null && mItemList.size() > 0) {

            List<Item> selectedList = new ArrayList<>();
            for (int index = 0; index < mItemList.size(); ++index) {
                Item item = mItemList.get(index);
                if (item.isSelected()) {
                    selectedList.add(item);
                }
            }

            if (selectedList.size() > 0) {
                if (mListener != null) {
                    mListener.multiSelected(view, selectedList);
                }
                dismiss();
            }
        }
    }

}
