/*
 * Shared base for the account service pages. onCreate sets up the title bar and form, checks
 * EXTRA_BDUSS and the subclass's hasExtras, wires the web view's finish to closing, and only then
 * calls load. A subclass sets its title in load and starts its form there. It may call
 * finishOnSuccess before starting the form to get a success message and RESULT_OK.
 */
package com.baidu.golf.passport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.golf.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * 帐号服务的页面（修改密码、绑定手机/邮箱、操作记录）的共同部分：标题栏下显示帐号服务的表单，
 * 作用于启动参数 EXTRA_BDUSS 的帐号；没有 bduss（或子类缺少自己的参数）时提示登录失效并关闭。
 */
public abstract class SapiAccountActivity extends TitleActivity {
    /** 启动参数：当前登录的 bduss */
    public static final String EXTRA_BDUSS = "EXTRA_BDUSS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
        setBtnVisibility(View.VISIBLE, View.GONE);

        String bduss = getIntent().getStringExtra(EXTRA_BDUSS);
        // Checked before the web view is touched, so load never runs without a bduss or without
        // the subclass's own extras.
        if (TextUtils.isEmpty(bduss) || !hasExtras()) {
            Toast.makeText(this, R.string.login_expired_relogin_please, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // The web view's own finish closes the page without a result.
                finish();
            }
        });
        load(sapiWebView, bduss);
    }

    /**
     * 子类的其他启动参数是否齐全
     */
    protected boolean hasExtras() {
        // Subclasses that need more launch extras override this.
        return true;
    }

    /**
     * 设置标题，加载帐号服务的表单
     */
    protected abstract void load(SapiWebView sapiWebView, String bduss);

    /**
     * 表单完成时提示 doneText，以 RESULT_OK 关闭；失败时提示原因并留在本页
     */
    protected void finishOnSuccess(SapiWebView sapiWebView, final int doneText) {
        // Sets the only authorization listener this base installs. Subclasses that never call this
        // method get no success handling here.
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(SapiAccountActivity.this, doneText, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Toast.makeText(SapiAccountActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onLeftBtnClick() {
        finish();
    }
}
