/*
 * Constants and Moshi-mapped data classes for the user's coupon and order lists. Status fields
 * arrive as strings and are parsed into the int constants by getStatus methods, which fall back to
 * defaults. The value 9999 is used twice, in separate domains: once for coupon status and once for
 * order status.
 */
package com.baidu.golf.bean;

import com.baidu.skeleton.util.CommonUtils;
import com.squareup.moshi.Json;

public class CenterMyBeans {

    public static final int COUPON_TYPE_CASH = 1; // 现金券类型
    public static final int COUPON_TYPE_DISCOUNT = 2; // 打折券类型
    
    public static final int COUPON_STATUS_VALIDATING = 1; // 生效中
    public static final int COUPON_STATUS_VALIDATED = 2; // 待生效
    public static final int COUPON_STATUS_USED = 3; // 已用券
    public static final int COUPON_STATUS_EXPIRED = 4; // 已过期
    public static final int COUPON_STATUS_EXPIRE_SOON = 9999; // 即将过期-CLIENT_SPECIFIED
    
    public static final int ORDER_CONFIRM_STATUS_CONFIRMING = 1; // 待确认-CONFIRM_STATUS_CONFIRMING
    public static final int ORDER_CONFIRM_STATUS_CONFIRMED = 2; // 已确认-CONFIRM_STATUS_CONFIRMED
    
    public static final int ORDER_STATUS_PAYING = 0; // 支付中-STATUS_PAYING
    public static final int ORDER_STATUS_PAID = 1; // 已支付-STATUS_PAID
    public static final int ORDER_STATUS_REFUNDED = 2; // 已退款-STATUS_REFUNDED
    public static final int ORDER_STATUS_REFUND_FAILED = 3; // 退款失败-STATUS_REFUND_FAILED
    public static final int ORDER_STATUS_CLOSED = 4; // 已关闭-STATUS_CLOSED
    public static final int ORDER_STATUS_REFUNDING = 5; // 退款中-STATUS_REFUNDING
    public static final int ORDER_STATUS_CONFIRMING = 9999; // 待确认-CLIENT_SPECIFIED
    
    public static final int ORDER_PLATFORM_ZHIDAHAO = 0; // 智达号平台
    public static final int ORDER_PLATFORM_WEIXIN = 1; // 微信平台
    
    /**
     * Paging metadata shared by the coupon and order lists.
     */
    public static final class MetaBean {
        @Json(name = "has_next")
        public int hasNext; // [0,1]
        @Json(name = "has_invalid_coupon")
        public int hasInvalidCoupon; // [0,1]
        @Json(name = "last_id")
        public int lastId; // 返回内容的最后一条记录id。若has_next=0，无意义

        /**
         * 是否有下一页
         */
        public final boolean hasNext() {
            // True only for exactly 1. Any other number reads as no further page.
            return (hasNext == 1);
        }
        /**
         * 是否有失效的券
         */
        public final boolean hasInvalidCoupon() {
            // Like hasNext(), only the value 1 counts as true.
            return (hasInvalidCoupon == 1);
        }
    }

    /**
     * 对应优惠券item
     */
    public static final class CenterMyCouponsBean {
        /**
         * 内容：券的使用状态
         */
        public String status;
        /**
         * 内容：使用方式说明
         */
        @Json(name = "usage_info")
        public String usageInfo;
        public String type; // [1,2] 1-现金券(如100元)，2-打折券(如8.5折) 
        @Json(name = "expire_time")
        public String expireTime;
        /**
         * 内容：券名称
         */
        public String title;
        /**
         * 内容：摘要信息
         */
        public String abs;
        public String amount;
        /**
         * 内容：优惠券链接
         */
        @Json(name = "content_url")
        public String contentUrl;
        /**
         * 内容：领取时间
         */
        @Json(name = "recv_time")
        public String recvTime;
        
        /**
         * 优惠券状态
         */
        public final int getStatus() {
            // The status string is parsed with COUPON_STATUS_EXPIRED (4) as the fallback, so a
            // missing or unparseable status is treated as expired.
            return CommonUtils.parseInt(status, COUPON_STATUS_EXPIRED);
        }
    }

    /**
     * 对应优惠券list
     */
    public static final class CenterMyCouponsData {
        
        public MetaBean meta;
        
        public CenterMyCouponsBean[] coupons;
    }

    /**
     * 对应预约券item
     */
    public static final class CenterMyOrdersBean {
        
        public String id;
        /**
         * 内容：URL地址
         */
        @Json(name = "content_url")
        public String contentUrl;
        /**
         * 内容：订单来源，智达号0，微信1
         */
        public String platform; // [0,1] 
        /**
         * 内容：getStatus:订单状态(支付状态)
         * 内容：confirm_status:确认状态
         */
        public String status;
        /**
         * 内容：confirm_status:确认状态
         */
        @Json(name = "confirm_status")
        public String confirmStatus; // [1,2] -> [ORDER_CONFIRM_STATUS_*]
        /**
         * 内容：标题
         */
        public String title;
        /**
         * 内容：预约金额
         */
        @Json(name = "total_amount")
        public String totalAmount;
        /**
         * 内容：时间描述
         */
        @Json(name = "date_text")
        public String dateText; 
        /**
         * 内容：日期标注
         */
        @Json(name = "date_label")
        public String dateLabel; 
        /**
         * 内容：订场/预约时间
         */
        @Json(name = "appoint_time")
        public String appointTime;
        /**
         * 内容：链接至支付收银台
         */
        @Json(name = "pay_url")
        public String payUrl;
        
        /**
         * 订单状态
         */
        public final int getStatus() {
            // The payment status falls back to ORDER_STATUS_PAYING (0).
            int orderStatus = CommonUtils.parseInt(status, ORDER_STATUS_PAYING);
            // A paid order still awaiting confirmation is reported with the client-only code 9999.
            // For example, status "1" with confirm_status "1" gives 9999, while status "1" with a
            // missing confirm_status uses the CONFIRMED fallback and gives 1.
            if (orderStatus == ORDER_STATUS_PAID && CommonUtils.parseInt(confirmStatus,
                    ORDER_CONFIRM_STATUS_CONFIRMED) == ORDER_CONFIRM_STATUS_CONFIRMING) {
                return ORDER_STATUS_CONFIRMING;
            }
            return orderStatus;
        }

    }

    /**
     * 订单列表
     */
    public static final class CenterMyOrdersData {
        
        public MetaBean meta;
        
        public CenterMyOrdersBean[] orders;

    }

}
