/*
 * Shows the account service's login form. After a successful login it fetches the user's info,
 * stores the uid and the user JSON, and returns RESULT_OK. Login counts as finished even when that
 * fetch or its parsing fails, in which case nothing new is stored.
 */
package com.baidu.golf.passport;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.HttpHelp;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * 帐号登录：登录成功后取用户信息并保存，然后以 RESULT_OK 返回。失败时提示并留在本页。
 */
public class LoginActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
        setTitleText(R.string.login_title);
        setBtnVisibility(View.VISIBLE, View.GONE);

        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // Adds a no-network hint above the form when offline.
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // Closing from the web view sets no result, so the caller receives
                // RESULT_CANCELED.
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                fetchUserInfo();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A failed login only shows the message; the page stays open so the user can
                // retry.
                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        sapiWebView.loadLogin();
    }

    @Override
    protected void onLeftBtnClick() {
        finish();
    }

    private void fetchUserInfo() {
        RequestParams params = new RequestParams();
        // The stored cookie is sent so the server can tell which user is asking.
        params.addHeader("Cookie", IApplication.getCookieInstance());
        HttpHelp.getHttpUtils(getApplicationContext()).send(HttpRequest.HttpMethod.GET, Urls.GET_USER_INFO,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request still returns RESULT_OK, with the stored user info left
                        // as it was.
                        finishLogin();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = JSONObject.parseObject(responseInfo.result.trim());
                            // Only errno "0" saves anything. fastjson's getString also turns a
                            // numeric 0 into "0".
                            if ("0".equals(json.getString("errno"))) {
                                JSONObject userInfo = json.getJSONObject("data");
                                SharePreferencesUtils.getInstance().saveUserId(userInfo.getString("uid"));
                                SharePreferencesUtils.getInstance().saveUserJSon(userInfo.toJSONString());
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; login still finishes below.
                            LogUtils.e("e=" + e);
                        }
                        finishLogin();
                    }
                });
    }

    private void finishLogin() {
        setResult(RESULT_OK);
        finish();
    }
}
