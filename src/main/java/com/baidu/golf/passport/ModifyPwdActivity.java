package com.baidu.golf.passport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.golf.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * 修改密码：显示帐号服务的表单（原密码、新密码），修改成功后提示并关闭。
 */
public class ModifyPwdActivity extends TitleActivity {
    /** 启动参数：当前登录的 bduss */
    public static final String EXTRA_BDUSS = "EXTRA_BDUSS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
        setTitleText(R.string.passport_modify_pwd);
        setBtnVisibility(View.VISIBLE, View.GONE);

        String bduss = getIntent().getStringExtra(EXTRA_BDUSS);
        if (TextUtils.isEmpty(bduss)) {
            Toast.makeText(this, R.string.login_expired_relogin_please, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(ModifyPwdActivity.this, R.string.passport_pwd_modified, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Toast.makeText(ModifyPwdActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        sapiWebView.loadModifyPwd(bduss);
    }

    @Override
    protected void onLeftBtnClick() {
        finish();
    }
}
