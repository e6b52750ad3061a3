/*
 * Shows the account service's bind widget for the BindWidgetAction passed in
 * EXTRA_BIND_WIDGET_ACTION. The title follows the action, and success shows passport_done and
 * closes with RESULT_OK.
 */
package com.baidu.golf.passport;

import com.baidu.golf.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

/**
 * 绑定、换绑或解绑手机/邮箱：显示帐号服务的表单，完成后提示并关闭，
 * 调用方回到前台时重新取帐号信息。
 */
public class BindWidgetActivity extends SapiAccountActivity {
    /** 启动参数：BindWidgetAction */
    public static final String EXTRA_BIND_WIDGET_ACTION = "EXTRA_BIND_WIDGET_ACTION";

    @Override
    protected boolean hasExtras() {
        // Returning false makes the base class show the login-expired message and close before
        // load runs.
        return getIntent().getSerializableExtra(EXTRA_BIND_WIDGET_ACTION) != null;
    }

    @Override
    protected void load(SapiWebView sapiWebView, String bduss) {
        BindWidgetAction action = (BindWidgetAction) getIntent().getSerializableExtra(EXTRA_BIND_WIDGET_ACTION);
        setTitleText(titleOf(action));
        finishOnSuccess(sapiWebView, R.string.passport_done);
        sapiWebView.loadBindWidget(action, bduss);
    }

    private int titleOf(BindWidgetAction action) {
        // The action is non-null here because the base class calls load only after hasExtras
        // returned true. BIND_MOBILE, and any value not listed, falls to the default title.
        switch (action) {
            case REBIND_MOBILE:
                return R.string.passport_rebind_mobile;
            case UNBIND_MOBILE:
                return R.string.passport_unbind_mobile;
            case BIND_EMAIL:
                return R.string.passport_bind_email;
            case REBIND_EMAIL:
                return R.string.passport_rebind_email;
            case UNBIND_EMAIL:
                return R.string.passport_unbind_email;
            default:
                return R.string.passport_bind_mobile;
        }
    }
}
