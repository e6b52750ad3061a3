/*
 * Builds a popup menu without background dimming whose content is a FootprintPopupLayout.
 * onCreateView supplies the content, and onCreatePopupWindow wraps it at a fixed width. Listener
 * and data calls are passed on to that inner layout.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.popup.AnyPopupMenu;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.List;

public class FootprintMarkerMenu extends AnyPopupMenu {

    /**
     * Set in onCreateView; until then the two forwarding methods do nothing.
     */
    private FootprintPopupLayout mPopupLayout;

    public FootprintMarkerMenu(Context context) {
        super(context);
        setDimEnabled(false);
    }

    @Override
    protected View onCreateView(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_footprint_popup_menu, null);
        mPopupLayout = (FootprintPopupLayout)rootView.findViewById(R.id.popupLayout);
        return rootView;
    }

    @Override
    protected PopupWindow onCreatePopupWindow(View contentView) {
        Resources res = contentView.getContext().getResources();
        int width = res.getDimensionPixelSize(R.dimen.footprint_popup_menu_width);
        // The final true makes the window focusable; the height follows the content, so it grows
        // with the number of rows added.
        PopupWindow popupWindow = new PopupWindow(contentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        return popupWindow;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (mPopupLayout != null) {
            mPopupLayout.setOnClickListener(listener);
        }
    }

    public void updateData(List<IRecyclerItem> items) {
        if (mPopupLayout != null) {
            mPopupLayout.updateData(items);
        }
    }

}
