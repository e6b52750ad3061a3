/*
 * Coupon list response, converted here into CenterMyItem rows for display. hasNext and
 * hasInvalidCoupon return false when data or meta is missing. transformToList fills each item with
 * formatted text and uses getStatusText for the status label.
 */
package com.baidu.golf.bean;

import android.content.Context;

import com.baidu.golf.R;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class CenterMyCouponsResponse extends HttpResponseData {

    public CenterMyBeans.CenterMyCouponsData data;

    @Override
    public boolean hasNext() {
        return data != null && data.meta != null ? data.meta.hasNext() : false;
    }

    public boolean hasInvalidCoupon() {
        return data != null && data.meta != null ? data.meta.hasInvalidCoupon() : false;
    }

    /**
     * Returns null when data or coupons is null, and an empty list when the array is empty. Every
     * item records pageIdx so that its page can be identified.
     */
    public List<IRecyclerItem> transformToList(Context context, int pageIdx) {
        List<IRecyclerItem> result = null;
        if (data != null && data.coupons != null) {
            result = new ArrayList<IRecyclerItem>();
            for (int i = 0; i < data.coupons.length; ++i) {
                CenterMyBeans.CenterMyCouponsBean coupon = data.coupons[i];
                // Only the expired status gets layout 2. For example, a used coupon with status
                // "3" still gets layout 1, while a missing status falls back to expired and gets
                // layout 2.
                boolean isAvailable = coupon.getStatus() != CenterMyBeans.COUPON_STATUS_EXPIRED;
                // layout type: 1 for available coupons, 2 for expired ones
                CenterMyItem item = new CenterMyItem(isAvailable ? 1 : 2);
                item.setString(CenterMyItem.CenterMyField.CMF_TITLE.name(), coupon.title);
                item.setString(CenterMyItem.CenterMyField.CMF_ABS.name(), coupon.abs);
                // The expire timestamp is formatted with the pattern from the string resource
                // coupon_expire_time_format.
                String expireTime = CommonUtils.timeStamp2DateCommon(coupon.expireTime, context.getString(R.string.coupon_expire_time_format));
                item.setString(CenterMyItem.CenterMyField.CMF_EXPIRE_TIME.name(), expireTime);
                String statusInfo = getStatusText(context, coupon);
                item.setString(CenterMyItem.CenterMyField.CMF_STATUS.name(), statusInfo);
                item.setString(CenterMyItem.CenterMyField.CMF_CONTENT_URL.name(), coupon.contentUrl);
                // A missing or unparseable type counts as cash. Every other parsed value,
                // including 2, uses discount formatting for the price.
                int type = CommonUtils.parseInt(coupon.type, CenterMyBeans.COUPON_TYPE_CASH);
                item.setInt(CenterMyItem.CenterMyField.CMF_TYPE.name(), type);
                if (type == CenterMyBeans.COUPON_TYPE_CASH) {
                    item.setString(CenterMyItem.CenterMyField.CMF_PRICE.name(), CommonUtils.formatMoneyWithoutDigit(coupon.amount));
                } else {
                    item.setString(CenterMyItem.CenterMyField.CMF_PRICE.name(), CommonUtils.formatDiscount(coupon.amount));
                }
                item.setString(CenterMyItem.CenterMyField.CMF_USAGE_INFO.name(), coupon.usageInfo);
                item.setInt(CenterMyItem.CenterMyField.CMF_PAGE_INDEX.name(), pageIdx);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns null for a null coupon or context, or for a status with no matching label. Otherwise
     * the label is inserted into the coupon_status_format string.
     */
    public String getStatusText(Context context, CenterMyBeans.CenterMyCouponsBean coupon) {
        String result = null;
        if (coupon != null) {
            int textId = 0;
            switch (coupon.getStatus()) {
            case CenterMyBeans.COUPON_STATUS_VALIDATING:
                textId = R.string.coupon_status_validating;
                break;
            case CenterMyBeans.COUPON_STATUS_VALIDATED:
                textId = R.string.coupon_status_validated;
                break;
            case CenterMyBeans.COUPON_STATUS_USED:
                textId = R.string.coupon_status_used;
                break;
            case CenterMyBeans.COUPON_STATUS_EXPIRED:
                textId = R.string.coupon_status_expired;
                break;
            case CenterMyBeans.COUPON_STATUS_EXPIRE_SOON:
                textId = R.string.coupon_status_expire_soon;
                break;
            }
            if (context != null && textId > 0) {
                result = context.getString(R.string.coupon_status_format, context.getString(textId));
            }
        }
        return result;
    }

}
