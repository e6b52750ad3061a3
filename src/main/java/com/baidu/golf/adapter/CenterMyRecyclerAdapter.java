/*
 * Binds the items of a user-center list: orders (type 0), coupons (types 1 and 2) and header rows
 * (type -2), all read through the IRecyclerItem key-value interface. getLayoutId picks the row
 * layout by type, and onCreateInnerViewHolder adds a click listener to the pay view or the
 * invalid-coupon view. onBindInnerViewHolder then copies fields into views. Each CenterMyField
 * gives both a view id through value() and an item key through name(), so one constant ties a view
 * to its data.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.golf.R;
import com.baidu.golf.bean.CenterMyItem;
import com.baidu.skeleton.widget.adapter.FastRecyclerAdapter;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class CenterMyRecyclerAdapter extends FastRecyclerAdapter<FastRecyclerHolder> {
    /**
     * Item keys for header rows: the title text, and whether the invalid-coupon view is shown.
     */
    public static final String CENTER_KEY_TITLE = "center_key_title";
    public static final String CENTER_KEY_INVALID = "center_key_invalid";

    public CenterMyRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Types with no case here, such as -2, keep the superclass layout.
        int layoutId = super.getLayoutId(viewType);
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_center_my_order;
                break;
            case 1:
                layoutId = R.layout.item_center_my_coupon;
                break;
            case 2:
                layoutId = R.layout.item_center_invalid_coupon;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    protected FastRecyclerHolder onCreateInnerViewHolder(int viewType, View itemView) {
        // Every holder gets the shared click and long-click listeners; the switch adds one extra
        // clickable inner view for types -2 and 0.
        FastRecyclerHolder holder = new FastRecyclerHolder(itemView, mOnClickListener, mOnLongClickListener);
        switch (viewType) {
            case -2:
                holder.setViewClickListener(R.id.itemInvalid, mOnClickListener);
                break;
            case 0:
                holder.setViewClickListener(R.id.itemPay, mOnClickListener);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    protected void onBindInnerViewHolder(FastRecyclerHolder holder, IRecyclerItem itemData) {
        super.onBindInnerViewHolder(holder, itemData);
        if ((null == holder) || (null == itemData)) {
            return;
        }
        // Types not listed bind nothing except the holder tag set at the end.
        switch (itemData.getType()) {
            case 0:
                holder.setText(CenterMyItem.CenterMyField.CMF_TITLE.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_TITLE.name()));
                holder.setText(CenterMyItem.CenterMyField.CMF_DATE_LABEL.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_DATE_LABEL.name()));
                holder.setText(CenterMyItem.CenterMyField.CMF_DATE_TEXT.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_DATE_TEXT.name()));
                holder.setText(CenterMyItem.CenterMyField.CMF_STATUS.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_STATUS.name()));
                holder.setTextColor(CenterMyItem.CenterMyField.CMF_STATUS_COLOR.value(),
                        itemData.getInt(CenterMyItem.CenterMyField.CMF_STATUS_COLOR.name()));
                holder.setText(CenterMyItem.CenterMyField.CMF_PRICE.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_PRICE.name()));
                holder.setViewVisibility(CenterMyItem.CenterMyField.CMF_PAY_VISIBLE.value(),
                        itemData.getBoolean(CenterMyItem.CenterMyField.CMF_PAY_VISIBLE.name()));
                // The item is attached to the pay view as its tag, so a click on that view carries
                // the order it belongs to.
                holder.setViewTag(CenterMyItem.CenterMyField.CMF_PAY_VISIBLE.value(), itemData);
                break;
            case 1:
            case 2:
                holder.setText(CenterMyItem.CenterMyField.CMF_TITLE.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_TITLE.name()));
                holder.setText(CenterMyItem.CenterMyField.CMF_ABS.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_ABS.name()));
                holder.setText(CenterMyItem.CenterMyField.CMF_EXPIRE_TIME.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_EXPIRE_TIME.name()));
                holder.setText(CenterMyItem.CenterMyField.CMF_STATUS.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_STATUS.name()));
                // Status text is shown only for type 1; type 2 uses the same fields but hides it.
                holder.setViewVisibility(CenterMyItem.CenterMyField.CMF_STATUS.value(),
                        itemData.getType() == 1);
                holder.setText(CenterMyItem.CenterMyField.CMF_PRICE.value(),
                        itemData.getString(CenterMyItem.CenterMyField.CMF_PRICE.name()));
                // CMF_TYPE 1 shows the unit view and hides the discount view; any other value,
                // e.g. 0, does the reverse.
                boolean isUnit
                        = (1 == itemData.getInt(CenterMyItem.CenterMyField.CMF_TYPE
                                .name()));
                holder.setViewVisibility(R.id.itemUnit, isUnit);
                holder.setViewVisibility(R.id.itemDiscount, !isUnit);
                String usageInfo = itemData.getString(CenterMyItem.CenterMyField.CMF_USAGE_INFO.name());
                holder.setText(CenterMyItem.CenterMyField.CMF_USAGE_INFO.value(), usageInfo);
                // Usage info is hidden when it is null or empty.
                holder.setViewVisibility(CenterMyItem.CenterMyField.CMF_USAGE_INFO.value(),
                        !TextUtils.isEmpty(usageInfo));
                break;
            case -2:
                holder.setViewTag(R.id.itemInvalid, itemData);
                // Header fields are set only when the title key is present; a header without it
                // keeps whatever the reused holder last showed.
                if (itemData.containsKey(CENTER_KEY_TITLE)) {
                    holder.setText(R.id.itemTitle, itemData.getString(CENTER_KEY_TITLE));
                    holder.setViewVisibility(R.id.itemInvalid, itemData.getBoolean(CENTER_KEY_INVALID));
                }
                break;
            default:
                break;
        }
        // The whole item is stored on the holder for every type, after the type-specific binding.
        holder.setTag(itemData);
    }
}
