/*
 * Promotion code screen that the checkout starts for a result. It opens with the code already
 * applied and returns it at once when the field is left unchanged. Otherwise it checks a
 * five-character code against the server before returning it. A success reply holds the code under
 * "code" with RESULT_OK; leaving the screen any other way sets no result.
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DiscoverUsePromotionCodeActivity extends BaseActivity {

    @ViewInject(R.id.home_use_pro_code)
    private TextView useCodeButton;

    private EditText codeEditText;
    /**
     * Code passed in by the caller and read in loadXml; it is compared with the field to skip the
     * server check.
     */
    private String copoun;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_discover_use_promotion_code);
        copoun = getIntent().getStringExtra("coupon");
        ViewUtils.inject(this);
    }

    @Override
    public void init() {
        // The input field is looked up by hand, unlike the injected button, and starts out filled
        // with the passed-in code.
        codeEditText = (EditText) findViewById(R.id.home_input_promotion_code);
        useCodeButton.setOnClickListener(this);
        codeEditText.setText(copoun);

    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.home_use_pro_code:
                CheckCoupon();
                break;
        }
    }

    public void CheckCoupon() {
        final String coupon = codeEditText.getText().toString().trim();
        // An unchanged field is returned as it is. When the caller passed an empty code, an empty
        // field returns empty too, so the checkout keeps the code marked unused.
        if (copoun.equals(coupon)) {
            Intent intent = new Intent();
            intent.putExtra("code", coupon);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (PublicUtils.isEmpty(coupon)) {
                showText("亲还未填写邀请码");
            } else if (coupon.length() != 5) {
                showText("只能输入5位的邀请码");
            } else {
                // 检查CheckCoupon
                RequestParam paramz = new RequestParam();
                paramz.addHeader("Cookie", IApplication.getCookieInstance());
                paramz.addQueryStringParameter("coupon", coupon);
                mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.CHECK_COUPON, paramz, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadingDialog.close();
                        showText("网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadingDialog.close();
                        PublicUtils.log(arg0.result);
                        JSONObject jsonObject = JSONObject.parseObject(arg0.result);
                        String errno = jsonObject.getString("errno");
                        // errno "0" with a non-empty uid in data means the code exists; the code
                        // is then read again from the field and returned.
                        if (errno.equals("0")) {
                            // 有数据
                            JSONObject datas = JSONObject.parseObject(jsonObject.getString("data"));
                            if (PublicUtils.isEmpty(datas.getString("uid"))) {
                                showText("您输入的邀请码不存在");
                            } else {
                                String code = codeEditText.getText().toString().trim();
                                Intent intent = new Intent();
                                intent.putExtra("code", code);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else if (jsonObject.getString("errno").equals("6")) {
                            showText("你输入的是自己邀请码");
                        } else {
                            showText("输入邀请码错误");
                        }
                    }
                });
            }
        }
    }
}
