package com.baidu.golf.passport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.golf.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

/**
 * 绑定、换绑或解绑手机/邮箱：显示帐号服务的表单，完成后提示并关闭，
 * 调用方回到前台时重新取帐号信息。
 */
public class BindWidgetActivity extends TitleActivity {
    /** 启动参数：BindWidgetAction */
    public static final String EXTRA_BIND_WIDGET_ACTION = "EXTRA_BIND_WIDGET_ACTION";
    /** 启动参数：当前登录的 bduss */
    public static final String EXTRA_BDUSS = "EXTRA_BDUSS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
        setBtnVisibility(View.VISIBLE, View.GONE);

        BindWidgetAction action = (BindWidgetAction) getIntent().getSerializableExtra(EXTRA_BIND_WIDGET_ACTION);
        String bduss = getIntent().getStringExtra(EXTRA_BDUSS);
        if (action == null || TextUtils.isEmpty(bduss)) {
            Toast.makeText(this, R.string.login_expired_relogin_please, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitleText(titleOf(action));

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
                Toast.makeText(BindWidgetActivity.this, R.string.passport_done, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Toast.makeText(BindWidgetActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        sapiWebView.loadBindWidget(action, bduss);
    }

    private int titleOf(BindWidgetAction action) {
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

    @Override
    protected void onLeftBtnClick() {
        finish();
    }
}
