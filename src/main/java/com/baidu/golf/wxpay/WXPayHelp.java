package com.baidu.golf.wxpay;

import android.content.Context;

import com.baidu.golf.R;
import com.baidu.golf.utils.PublicUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付前的检查。
 */
public class WXPayHelp {

    /**
     * True when WeChat is installed and its version supports payment. Otherwise a toast tells the
     * user why, and the caller does not start the payment.
     */
    public static boolean isWXAppInstalledAndSupported(Context ctx, IWXAPI msgApi) {
        if (!msgApi.isWXAppInstalled()) {
            PublicUtils.showText(ctx, ctx.getString(R.string.weixin_installed_error));
            return false;
        }
        if (!msgApi.isWXAppSupportAPI()) {
            PublicUtils.showText(ctx, ctx.getString(R.string.weixin_pay_unsupported));
            return false;
        }
        return true;
    }
}
