/*
 * Adapter that renders each popup item as a row showing its text, a selection highlight on the
 * container, and an image that is visible only when the item is selected. getView inflates a row
 * and its ViewHolder once and keeps the holder in the row's tag for reuse. updateData refreshes
 * the holder from the item at that position.
 */
package com.baidu.skeleton.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.adapter.IBaseAdapter;
import com.baidu.skeleton.widget.adapter.FastViewHolder;

import java.util.List;

public class ListPopupMenuAdapter extends IBaseAdapter {

    class ViewHolder extends FastViewHolder {

        @Bind(R.id.itemText)
        TextView   itemText;
        @Bind(R.id.itemImage)
        ImageView  itemImage;
        @Bind(R.id.itemContainer)
        View  itemContainer;

        public ViewHolder(Context context, View rootView) {
            super(context, rootView);

            ButterKnife.bind(this, rootView);
        }

        /**
         * The item is attached to the text view rather than the row, because the row's own tag
         * already holds this holder.
         */
        public void setTag(Object tag) {
            itemText.setTag(tag);
        }

    }

    public ListPopupMenuAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public ListPopupMenuAdapter(Context context, List<?> listData) {
        this(context);
        this.listData = listData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_popup_menu, null);
            viewHolder = new ViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        updateData(viewHolder, position);
        return convertView;
    }

    public void updateData(ListPopupMenuAdapter.ViewHolder viewHolder, int position) {
        BasePopupMenu.Item item = (BasePopupMenu.Item) getItem(position);
        // A recycled row whose item is null is returned with whatever its previous binding left in
        // it.
        if (viewHolder != null && item != null) {
            viewHolder.setTag(item);
            viewHolder.itemText.setText(item.toString());
            viewHolder.itemContainer.setSelected(item.isSelected());
            // INVISIBLE rather than GONE keeps the space the image takes while it is hidden.
            viewHolder.itemImage.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
