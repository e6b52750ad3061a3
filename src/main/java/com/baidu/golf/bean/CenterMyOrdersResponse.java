/*
 * Parses the order-list reply and turns each order into a CenterMyItem whose values are keyed by
 * CenterMyField names. transformToList copies the shared paging cursor from data.meta into every
 * item and formats the title, date, price and URLs. It calls getStatusText and getStatusTextColor
 * to map the order's numeric status to a resource string and color. hasNext reads the same meta
 * block to tell the pager whether more pages exist.
 */
package com.baidu.golf.bean;

import android.content.Context;

import com.baidu.golf.R;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class CenterMyOrdersResponse extends HttpResponseData {
    public CenterMyBeans.CenterMyOrdersData data;

    /**
     * True only when both data and meta are present and meta reports more pages.
     */
    @Override
    public boolean hasNext() {
        return data != null && data.meta != null ? data.meta.hasNext() : false;
    }

    public List<IRecyclerItem> transformToList(Context context) {
        // The cursor for the next request comes from meta, or 0 (DEFAULT_ID) without meta. Every
        // item in this page gets the same value: meta.lastId 42 makes each item's CMF_LAST_ID 42.
        int lastId = data != null && data.meta != null ? data.meta.lastId : CenterMyOrdersParam.DEFAULT_ID;
        // Stays null, not empty, when data or orders is missing, so callers must check for null;
        // an empty orders array gives an empty list.
        List<IRecyclerItem> dataList = null;
        if (data != null && data.orders != null) {
            dataList = new ArrayList<IRecyclerItem>();
            for (int i = 0; i < data.orders.length; ++i) {
                CenterMyBeans.CenterMyOrdersBean order = data.orders[i];
                CenterMyItem item = new CenterMyItem();
                // The 0 passed to parseInt is the default for an id string it cannot read.
                item.setInt(CenterMyItem.CenterMyField.CMF_ID.name(), CommonUtils.parseInt(order.id, 0));
                item.setInt(CenterMyItem.CenterMyField.CMF_LAST_ID.name(), lastId);
                item.setString(CenterMyItem.CenterMyField.CMF_TITLE.name(), order.title);
                // The raw dateLabel is inserted into the localized format string, so the shown
                // label is the hint text around the value.
                item.setString(CenterMyItem.CenterMyField.CMF_DATE_LABEL.name(),
                    String.format(context.getString(R.string.order_create_time_hint_format), order.dateLabel));
                item.setString(CenterMyItem.CenterMyField.CMF_DATE_TEXT.name(), order.dateText);
                item.setString(CenterMyItem.CenterMyField.CMF_PRICE.name(),
                    CommonUtils.formatMoneyWithoutDigit(order.totalAmount));
                item.setString(CenterMyItem.CenterMyField.CMF_CONTENT_URL.name(), order.contentUrl);
                item.setString(CenterMyItem.CenterMyField.CMF_PAY_URL.name(), order.payUrl);
                item.setString(CenterMyItem.CenterMyField.CMF_STATUS.name(), getStatusText(context, order));
                // Zero is stored when the status has no mapped color or the context is null.
                item.setInt(CenterMyItem.CenterMyField.CMF_STATUS_COLOR.name(), getStatusTextColor(context, order));
                // status 0: order is still waiting for payment
                item.setBoolean(CenterMyItem.CenterMyField.CMF_PAY_VISIBLE.name(),
                    order.getStatus() == 0);
                dataList.add(item);
            }
        }
        return dataList;
    }

    /**
     * Maps a status code to a color resource and resolves it. Codes 0 to 5 and 9999 are mapped;
     * any other code, a null order or a null context gives 0.
     */
    public int getStatusTextColor(Context context, CenterMyBeans.CenterMyOrdersBean order) {
        int color = 0;
        if (order != null) {
            int colorId = 0;
            switch (order.getStatus()) {
                case 0:
                    colorId = R.color.order_status_paying_text_color;
                    break;
                case 1:
                    colorId = R.color.order_status_paid_text_color;
                    break;
                case 5:
                    colorId = R.color.order_status_refunding_text_color;
                    break;
                case 3:
                    colorId = R.color.order_status_refund_failed_text_color;
                    break;
                case 2:
                    colorId = R.color.order_status_refunded_text_color;
                    break;
                case 4:
                    colorId = R.color.order_status_closed_text_color;
                    break;
                case 9999:
                    colorId = R.color.order_status_confirming_text_color;
                    break;
            }

            // colorId stays 0 for an unmapped status, which skips the resource lookup.
            if (context != null && colorId > 0) {
                color = context.getResources().getColor(colorId);
            }
        }
        return color;
    }

    /**
     * Same mapping as getStatusTextColor, but to a string resource. Returns null for a null order,
     * a null context or an unmapped status, so status 7 yields null.
     */
    public String getStatusText(Context context, CenterMyBeans.CenterMyOrdersBean order) {
        String text = null;
        if (order != null) {
            int textId = 0;
            switch (order.getStatus()) {
                case 0:
                    textId = R.string.order_status_paying;
                    break;
                case 1:
                    textId = R.string.order_status_paid;
                    break;
                case 5:
                    textId = R.string.order_status_refunding;
                    break;
                case 3:
                    textId = R.string.order_status_refund_failed;
                    break;
                case 4:
                    textId = R.string.order_status_closed;
                    break;
                case 2:
                    textId = R.string.order_status_refunded;
                    break;
                case 9999:
                    textId = R.string.order_status_confirming;
                    break;
            }

            // textId stays 0 for an unmapped status, so no string is loaded.
            if (context != null && textId > 0) {
                text = context.getString(textId);
            }
        }
        return text;
    }
}
