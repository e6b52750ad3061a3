/*
 * Shows the account service's operation record for the given bduss. No success listener is set, so
 * the page closes only through the web view or the back button.
 */
package com.baidu.golf.passport;

import com.baidu.golf.R;
import com.baidu.sapi2.SapiWebView;

/**
 * 帐号操作记录：显示帐号服务列出的最近操作（登录、绑定、改密码等），只读。
 */
public class OperationRecordActivity extends SapiAccountActivity {

    @Override
    protected void load(SapiWebView sapiWebView, String bduss) {
        setTitleText(R.string.passport_operation_record);
        sapiWebView.loadOperationRecord(bduss);
    }
}
