/*
 * Shows the registration page in a SapiWebView and, once that view reports authorization success,
 * fetches the user's profile before moving on to the main screen. setupViews attaches three
 * callbacks to the view: closing the view finishes the activity, failure shows a toast and
 * finishes, and success sends a GET to Urls.GET_USER_INFO. When the profile response has errno
 * "0", the uid and the whole data object are stored through SharePreferencesUtils. The activity
 * then launches MainActivity, opens CenterUserCompleteActivity above it when real_name is empty,
 * and finishes. If the profile request itself fails, MainActivity still opens with the same
 * success toast.
 */
package com.baidu.golf.passport;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.CenterUserCompleteActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.net.HttpHelp;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class RegisterActivity extends BaseActivity {


    @Override
    public void loadXml() {
        setContentView(R.layout.layout_sapi_webview);
    }

    @Override
    public void init() {
        setupViews();
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int id) {

    }


    protected void setupViews() {
        SapiWebView sapiWebView = ((SapiWebView) findViewById(R.id.sapi_webview));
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
                // Held in a final local so the HTTP callback below can reach the same preferences
                // singleton.
                final SharePreferencesUtils sharePreferencesUtils=SharePreferencesUtils.getInstance();
                HttpUtils httpUtils= HttpHelp.getHttpUtils(RegisterActivity.this
                        .getApplicationContext());
                RequestParams requestParams=new RequestParams();
                // The profile request sends the value of IApplication.getCookieInstance() as its
                // Cookie header.
                requestParams.addHeader("Cookie", IApplication.getCookieInstance());
                httpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_USER_INFO, requestParams,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogUtils.e("e=" + e);
                                MainActivity.launchMainActivity(RegisterActivity.this);
                                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).
                                        show();
                                finish();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    // The body is trimmed before parsing. If the body is not JSON
                                    // or lacks errno, the exception lands in the catch below,
                                    // which only logs it, so no navigation, toast or finish
                                    // follows.
                                    JSONObject json = JSONObject.parseObject(responseInfo.result.
                                            trim());
                                    String ern=json.getString("errno");
                                    // fastjson's getString turns a numeric errno into text, so
                                    // both 0 and "0" in the response match here.
                                    if(ern.equals("0")){
                                        //返回成功
                                        JSONObject userInfo=json.getJSONObject("data");
                                        userInfo.getString("real_name");
                                        String userId=userInfo.getString("uid");
                                        sharePreferencesUtils.saveUserId(userId);
                                        // The full data object is stored as JSON text next to the
                                        // uid, so other screens can read more than the id.
                                        sharePreferencesUtils.saveUserJSon(userInfo.toJSONString());
                                    }

                                    // This runs for any parsed errno, so a non-zero errno still
                                    // reaches the main screen, but without a saved user.
                                    MainActivity.launchMainActivity(RegisterActivity.this);
                                    // 首次登录还没有昵称：在主界面之上打开完善资料页
                                    if (ern.equals("0") && PublicUtils.isEmpty(json.getJSONObject("data").getString("real_name"))) {
                                        // The same data object is bound to a UserCommonBean by
                                        // fastjson and handed to the completion page.
                                        CenterUserCompleteActivity.startActivity(RegisterActivity.this, json.getObject("data", UserCommonBean.class));
                                    }
                                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).
                                            show();
                                    // Finishing after both launches keeps the registration page
                                    // out of the back stack.
                                    finish();

                                } catch (Exception e) {
                                    LogUtils.e("e=" + e);
                                }
                            }
                        });

            }

            @Override
            public void onFailed(int i, String s) {
                // The SDK's error code and message are ignored; the user only sees a generic
                // failure toast.
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The page loads last, after every callback is set, so the page cannot report back before
        // its listeners exist.
        sapiWebView.loadRegist();
    }
}
