/*
 * A popup menu built on AnyPopupMenu whose content is a FootprintPopupLayout. onCreateView
 * inflates the menu and keeps the popup layout, and onCreatePopupWindow wraps that view in a
 * window of fixed width. The two public methods pass a click listener and a list of items on to
 * the popup layout.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.popup.AnyPopupMenu;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.List;

public class FootprintClubMenu extends AnyPopupMenu {
    private FootprintPopupLayout mPopupLayout;

    public FootprintClubMenu(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated without a parent, so the root's XML layout params are not applied and the
        // window size set in onCreatePopupWindow decides the size.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_footprint_popup_menu, null);
        mPopupLayout = (FootprintPopupLayout) rootView.findViewById(R.id.popupLayout);
        return rootView;
    }

    @Override
    protected PopupWindow onCreatePopupWindow(View contentView) {
        int width = contentView.getContext().getResources().getDimensionPixelSize(R.dimen.footprint_popup_menu_width);
        // Width comes from the footprint_popup_menu_width dimension and height wraps the content.
        // The last argument makes the window focusable.
        PopupWindow popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        return popupWindow;
    }

    /**
     * Both methods do nothing while mPopupLayout is null, that is, before onCreateView has run.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (mPopupLayout != null) {
            mPopupLayout.setOnClickListener(listener);
        }
    }

    public void updateData(List<IRecyclerItem> listItems) {
        if (mPopupLayout != null) {
            mPopupLayout.updateData(listItems);
        }
    }
}
