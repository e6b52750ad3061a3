/*
 * Adapter that draws each simple popup item as a row with its icon, its text, a marker shown when
 * the item has a positive new count, and a separator line. getView inflates a row and its
 * ViewHolder only when no view is being recycled, and stores the holder in the row's tag. Every
 * call then passes through updateData, which copies the item at that position into the holder's
 * views.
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

public class SimplePopupMenuAdapter extends IBaseAdapter {

    class ViewHolder extends FastViewHolder {

        @Bind(R.id.itemText)
        TextView   itemText;
        @Bind(R.id.itemImage)
        ImageView  itemImage;
        @Bind(R.id.itemPoint)
        ImageView  itemPoint;
        @Bind(R.id.itemLine)
        View  itemLine;

        public ViewHolder(Context context, View rootView) {
            super(context, rootView);

            ButterKnife.bind(this, rootView);
        }

        /**
         * The item goes on the text view because the row's tag is already taken by this holder,
         * which getView reads back on reuse.
         */
        public void setTag(Object tag) {
            itemText.setTag(tag);
        }

    }

    public SimplePopupMenuAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public SimplePopupMenuAdapter(Context context, List<?> listData) {
        this(context);
        this.listData = listData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_popup_menu, null);
            viewHolder = new ViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        updateData(viewHolder, position);
        return convertView;
    }

    public void updateData(ViewHolder viewHolder, int position) {
        BasePopupMenu.Item item = (BasePopupMenu.Item) getItem(position);
        if (viewHolder != null && item != null) {
            viewHolder.setTag(item);
            viewHolder.itemText.setText(item.toString());
            viewHolder.itemImage.setImageResource(item.leftDrawableId);
            // A count of 0 or less hides the marker entirely, with no space reserved for it.
            viewHolder.itemPoint.setVisibility(item.newCount > 0 ? View.VISIBLE : View.GONE);
            // The separator is hidden only on the last row. With four items, positions 0 to 2 show
            // it and position 3 does not.
            viewHolder.itemLine.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);
        }
    }

}
