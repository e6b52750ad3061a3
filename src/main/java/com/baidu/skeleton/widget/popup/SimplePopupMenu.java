/*
 * Compact dropdown popup menu whose items carry a title, a left drawable, a new count and a
 * resource id. It plugs into BasePopupMenu through the same hooks as the list menu. It differs in
 * sizing its window to wrap its content in both directions and in logging a StatService event each
 * time it is shown as a dropdown.
 */
package com.baidu.skeleton.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.golf.R;
import com.baidu.golf.adapter.IBaseAdapter;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

public class SimplePopupMenu extends BasePopupMenu {

    public SimplePopupMenu(Context context) {
        super(context);
    }

    @Override
    protected ListView findListView(View contentView) {
        return (ListView) contentView.findViewById(R.id.popupListView);
    }

    @Override
    protected View onCreateView(Context context) {
        // 初始化布局
        return LayoutInflater.from(context).inflate(R.layout.widget_simple_popup_menu, null);
    }

    @Override
    protected IBaseAdapter onCreateAdapter(Context context, ArrayList<Item> itemList) {
        return new SimplePopupMenuAdapter(context, itemList);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);

        // The event is sent after the base class has shown the window, once per call to this
        // method.
        StatService.onEvent(mContext, "200006", "200006");
    }

    public void addItem(String title, int leftDrawableId, int newCount, int resId) {
        addItem(new Item(title, leftDrawableId, newCount, resId));
    }

    /**
     * Resolves the string resource to text and delegates, so both overloads end by adding one
     * Item.
     */
    public void addItem(int menuTitleId, int leftDrawableId, int newCount, int resId) {
        String title = mContext.getString(menuTitleId);
        addItem(title, leftDrawableId, newCount, resId);
    }

    @Override
    protected PopupWindow onCreatePopupWindow(View contentView) {
        return new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
    }

}
