/*
 * Feeds a mixed home page list in which each element's own type number chooses both the layout to
 * inflate and which fields are written into it. getView inflates a layout from getLayoutId only
 * when no view is recycled. It then builds a ViewHolder that binds whichever of the three item
 * containers the layout has and attaches the inherited click listener to them. Finally, updateData
 * tags those containers with the current item and fills in text, images and visibility for that
 * type.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bean.HomePageItem;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.adapter.FastViewHolder;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class HomePageGolfAdapter extends IBaseAdapter {

    /**
     * Each layout holds only some of the three containers, so every method here skips the ones
     * that binding left null.
     */
    class ViewHolder extends FastViewHolder {

        @Nullable
        @Bind(R.id.itemContainer)
        ViewGroup itemContainer;

        @Nullable
        @Bind(R.id.itemContainer2)
        ViewGroup itemContainer2;

        @Nullable
        @Bind(R.id.itemContainer3)
        ViewGroup itemContainer3;

        public ViewHolder(Context context, View root) {
            super(context, root);
            ButterKnife.bind(this, root);
            initContainerListener(itemContainer);
            initContainerListener(itemContainer2);
            initContainerListener(itemContainer3);
        }

        public void initContainerListener(ViewGroup containerView) {
            if (containerView != null) {
                containerView.setOnClickListener(mOnInnerClickListener);
            }
        }

        public void setContainerTag(ViewGroup containerView, Object tag) {
            if (containerView != null) {
                containerView.setTag(tag);
            }
        }

        /**
         * Puts the same item on every container that is present, the same views that carry the
         * click listener, so a recycled row does not keep its previous item.
         */
        public void setTag(Object object) {
            setContainerTag(itemContainer, object);
            setContainerTag(itemContainer2, object);
            setContainerTag(itemContainer3, object);
        }
    }

    public HomePageGolfAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every list element must implement IRecyclerItem, or this cast throws. The type also
        // drives recycling, so a recycled view always comes from the same layout as the row it is
        // reused for.
        return ((IRecyclerItem) getItem(position)).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type number used here, which is 5, because the list keeps
        // recycled views separately per type.
        return 6;
    }

    private int getLayoutId(int position) {
        int layoutId = R.layout.item_homepage_golf_travel;
        switch (getItemViewType(position)) {
            case 0:
                layoutId = R.layout.item_homepage_golf_title;
                break;
            case 1:
                layoutId = R.layout.item_homepage_golf_interval;
                break;
            case 2:
                layoutId = R.layout.item_homepage_golf_court_new;
                break;
            case 3:
            // Types 3 and 4 keep the travel layout set above. Any type outside 0 to 5 yields 0,
            // which no layout resource id has.
            case 4:
                break;
            case 5:
                layoutId = R.layout.item_homepage_golf_nomore;
                break;
            default:
                layoutId = 0;
                break;
        }
        return layoutId;
    }

    /**
     * 获取view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(position), null);
            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateData(holder, position);
        return convertView;
    }

    public void updateData(final ViewHolder holder, int position) {
        IRecyclerItem item = (IRecyclerItem) getItem(position);
        // Returns before tagging when the holder or item is null, so the view keeps whatever it
        // showed before.
        if (holder == null || item == null) {
            return;
        }
        holder.setTag(item);
        switch (item.getType()) {
            case 0: {
                holder.setText(HomePageItem.HomePageField.HPF_TITLE.value(), item.getString(HomePageItem.HomePageField.HPF_TITLE.name()));
                break;
            }
            case 2: {
                holder.setImage(R.id.itemImage, item.getString(HomePageItem.HomePageField.HPF_IMAGE_URLS.name()), bitmapUtils);
                holder.setImage(R.id.itemImage2, item.getString(HomePageItem.HomePageField.HPF_IMAGE_URLS2.name()), bitmapUtils);
                holder.setImage(R.id.itemImage3, item.getString(HomePageItem.HomePageField.HPF_IMAGE_URLS3.name()), bitmapUtils);
                break;
            }
            case 3:
            case 4: {
                holder.setText(HomePageItem.HomePageField.HPF_TITLE.value(), item.getString(HomePageItem.HomePageField.HPF_TITLE.name()));
                holder.setText(HomePageItem.HomePageField.HPF_DESC.value(), item.getString(HomePageItem.HomePageField.HPF_DESC.name()));

                String price = item.getString(HomePageItem.HomePageField.HPF_PRICE.name());
                holder.setText(HomePageItem.HomePageField.HPF_PRICE.value(), price);
                // Only type 3 swaps the price for the exclusive mark, and only when the price
                // parses to 0, for example "0". A type 4 item, or a price such as "1280", shows
                // the price container instead.
                if (item.getType() == 3 && CommonUtils.parseInt(price, 0) == 0) {
                    holder.setViewVisibility(R.id.priceContainer, View.INVISIBLE);
                    holder.setViewVisibility(R.id.exclusive, View.VISIBLE);
                } else {
                    holder.setViewVisibility(R.id.priceContainer, View.VISIBLE);
                    holder.setViewVisibility(R.id.exclusive, View.INVISIBLE);
                }

                String promotion = item.getString(HomePageItem.HomePageField.HPF_PROMOTION.name());
                holder.setText(HomePageItem.HomePageField.HPF_PROMOTION.value(), promotion);
                // A null or empty promotion removes the discount view from the layout with GONE
                // instead of leaving an empty gap.
                holder.setViewVisibility(R.id.itemDiscount, TextUtils.isEmpty(promotion) ? View.GONE : View.VISIBLE);

                // The raw sale count is inserted into a formatted string resource before display
                // instead of being shown alone.
                String saleNum = context.getString(R.string.homepage_travel_sale_format, item.getString(HomePageItem.HomePageField.HPF_SALE_NUM.name()));
                holder.setText(HomePageItem.HomePageField.HPF_SALE_NUM.value(), saleNum);

                holder.setText(HomePageItem.HomePageField.HPF_CITIES.value(), item.getString(HomePageItem.HomePageField.HPF_CITIES.name()));

                holder.setImage(HomePageItem.HomePageField.HPF_IMAGE_URLS.value(), item.getString(HomePageItem.HomePageField.HPF_IMAGE_URLS.name()), bitmapUtils);
                break;
            }
            // Types 1 and 5, and any other type, bind nothing beyond the tag.
            default:
                break;
        }
    }
}
