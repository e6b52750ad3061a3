package com.baidu.golf.passport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.golf.R;
import com.baidu.sapi2.SapiWebView;

/**
 * 帐号操作记录：显示帐号服务列出的最近操作（登录、绑定、改密码等），只读。
 */
public class OperationRecordActivity extends TitleActivity {
    /** 启动参数：当前登录的 bduss */
    public static final String EXTRA_BDUSS = "EXTRA_BDUSS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
        setTitleText(R.string.passport_operation_record);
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
        sapiWebView.loadOperationRecord(bduss);
    }

    @Override
    protected void onLeftBtnClick() {
        finish();
    }
}
