/*
 * Shows the account service's change-password form for the given bduss, and on success shows
 * passport_pwd_modified and closes with RESULT_OK.
 */
package com.baidu.golf.passport;

import com.baidu.golf.R;
import com.baidu.sapi2.SapiWebView;

/**
 * 修改密码：显示帐号服务的表单（原密码、新密码），修改成功后提示并关闭。
 */
public class ModifyPwdActivity extends SapiAccountActivity {

    @Override
    protected void load(SapiWebView sapiWebView, String bduss) {
        setTitleText(R.string.passport_modify_pwd);
        finishOnSuccess(sapiWebView, R.string.passport_pwd_modified);
        sapiWebView.loadModifyPwd(bduss);
    }
}
