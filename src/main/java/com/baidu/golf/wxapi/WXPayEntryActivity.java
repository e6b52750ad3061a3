package com.baidu.golf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.golf.Constants;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.DiscoverPayActivity;
import com.baidu.golf.activity.PayResultActivity;
import com.baidu.golf.fragment.CourseOrderFragmentSupport;
import com.baidu.golf.utils.PublicUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调。WeChat starts this activity (by its fixed name, in the app's package) with
 * the pay response in the intent. A paid order leads to PayResultActivity, whose tip shows the
 * score that DiscoverPayActivity stored in IApplication.scrore before it sent the request; any
 * other answer is shown as a toast, and the order lists open with the unpaid order. The activity
 * has no layout and always finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * An intent that carries no response (the SDK answers false) leaves nothing to do here.
     */
    private void handleIntent(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // An order paid from the order detail page has no score of its own; "0" hides the tip.
            if (PublicUtils.isEmpty(IApplication.scrore)) {
                IApplication.scrore = "0";
            }
            // The order lists reload, and the pay page of the now paid order is closed.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ORDER_LIST"));
            closePayPage();
            startActivity(new Intent(this, PayResultActivity.class));
        } else {
            // Nothing was paid, so no score was earned.
            IApplication.scrore = "0";
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                PublicUtils.showText(getApplicationContext(), getString(R.string.pay_result_cancel));
            } else {
                PublicUtils.showText(getApplicationContext(), getString(R.string.pay_result_failed));
            }
            // The order stays unpaid: the order lists show it, to be paid later from its detail.
            closePayPage();
            CourseOrderFragmentSupport.startActivity(this);
        }
        finish();
    }

    private static void closePayPage() {
        if (DiscoverPayActivity.instance != null) {
            DiscoverPayActivity.instance.finish();
        }
    }
}
