/*
 * Defines the recycler item for the order and coupon lists, with three view-type codes and an enum
 * of field keys. Each key's name() is the string under which a value is stored on the item, and
 * value() gives the view id it fills, or 0 when the value is data only.
 */
package com.baidu.golf.bean;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.recycler.BaseRecyclerItem;

public class CenterMyItem extends BaseRecyclerItem {
    /**
     * Number of distinct view types; it matches the three TYPE_ codes 0 to 2.
     */
    public static final int COUNT_OF_TYPE = 3;

    public static final int TYPE_MY_ORDER = 0;
    public static final int TYPE_MY_COUPON = 1;
    public static final int TYPE_INVALID_COUPON = 2;

    public static enum CenterMyField {
        CMF_TITLE(R.id.itemTitle),
        CMF_DATE_LABEL(R.id.itemDateLabel),
        CMF_DATE_TEXT(R.id.itemDateText),
        CMF_ABS(R.id.itemAbs),
        CMF_EXPIRE_TIME(R.id.itemExpireTime),
        CMF_USAGE_INFO(R.id.itemUsageInfo),
        CMF_STATUS(R.id.itemStatus),
        CMF_PAY_VISIBLE(R.id.itemPay),
        CMF_PRICE(R.id.itemPrice),
        CMF_CONTENT_URL(0),
        CMF_ID(0),
        CMF_LAST_ID(0),
        CMF_PAGE_INDEX(0),
        CMF_TYPE(0),
        /**
         * Shares the status view id with CMF_STATUS: that key holds the text, this one holds the
         * color int.
         */
        CMF_STATUS_COLOR(R.id.itemStatus),
        CMF_PAY_URL(0);

        private int fieldId;

        private CenterMyField(int viewId) {
            fieldId = viewId;
        }

        public final int value() {
            return fieldId;
        }
    }

    public CenterMyItem() {
        this(0);
    }

    public CenterMyItem(int type) {
        super(type);
    }
}
