/*
 * Lets a user complete a profile (portrait, nickname, gender and signature), prefilled from a
 * serialized UserCommonBean passed in the intent, and posts the edits to the server. The bean read
 * in loadXml is the shared state: setData copies it into the views, the portrait callback writes a
 * new image URL into it, and a successful update writes the new fields back into it and saves it
 * as JSON in preferences. Listeners keep the submit button enabled only while the nickname has
 * non-blank text, and keep at most one gender box checked. The submit button and the back key both
 * run the same submit path, and the screen closes only after the server answers with errno "0".
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.net.Urls;
import com.baidu.golf.passport.PortraitActivity;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.skeleton.util.WidgetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * 完善用户页面
 */
public class CenterUserCompleteActivity extends BaseActivity {
    private AvasterPictureView headerPortrait;
    private TextView upload_portrait;
    private EditText nickname;
    private CheckBox manCheckBox;
    private TextView man_txt;
    private CheckBox womanCheckBox;
    private TextView woman_txt;
    private EditText content;
    private TextView signCount;
    private TextView entrance_text;// 免费进入按钮
    /**
     * Request code for the portrait picker; onActivityResult matches on it to fetch the new
     * portrait from the account service.
     */
    private static final int Edit_Portrait = 1;
    /**
     * Shared by setData, the update success handler and the portrait callback, each of which reads
     * or writes its fields.
     */
    private UserCommonBean userBean;// 用户基本信息

    /**
     * The context is cast to Activity to apply the slide-up transition, so callers must pass an
     * Activity; any other Context throws ClassCastException after the new screen has already been
     * started.
     */
    public static void startActivity(Context context, UserCommonBean bean) {
        Intent intent = new Intent(context, CenterUserCompleteActivity.class);
        intent.putExtra("userBean", bean);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_bottom);
    }

    private void getExtraIntent() {
        userBean = (UserCommonBean) getIntent().getSerializableExtra("userBean");
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_center_user_complete);
        // setData reads userBean to prefill the form, so it only fills anything if this has run
        // first.
        getExtraIntent();
    }

    @Override
    public void init() {
        // Every lookup needs the layout set in loadXml, so this must run after it.
        headerPortrait = (AvasterPictureView) findViewById(R.id.img_head_portrait);
        upload_portrait = (TextView) findViewById(R.id.img_text);
        nickname = (EditText) findViewById(R.id.nickname);
        manCheckBox = (CheckBox) findViewById(R.id.man_check);
        man_txt = (TextView) findViewById(R.id.man);
        womanCheckBox = (CheckBox) findViewById(R.id.woman_check);
        woman_txt = (TextView) findViewById(R.id.woman);
        content = (EditText) findViewById(R.id.content);
        signCount = (TextView) findViewById(R.id.edit_count);
        entrance_text = (TextView) findViewById(R.id.to_entrance);
        headerPortrait.setOnClickListener(imgPortraitListener);
        upload_portrait.setOnClickListener(imgPortraitListener);
        nickname.addTextChangedListener(nickNamewWatcher);
        manCheckBox.setOnCheckedChangeListener(manCheckedChangeListener);

        // Tapping a label toggles its box; the checked-change listeners then clear the other box.
        man_txt.setOnClickListener(manCheckBoxClickListener);
        womanCheckBox.setOnCheckedChangeListener(womanCheckedChangeListener);
        woman_txt.setOnClickListener(womanCheckBoxClickListener);
        content.addTextChangedListener(signtedxTextWatcher);
        entrance_text.setOnClickListener(entranceClickListener);
    }

    @Override
    public void setData() {
        // Disabled up front so that, with no bean, the button stays off until the nickname watcher
        // sees text.
        entrance_text.setEnabled(false);
        if (userBean != null) {
            if (!PublicUtils.isEmpty(userBean.image)) {
                headerPortrait.setUserByImageUrl(userBean.image);
            }
            if (!PublicUtils.isEmpty(userBean.real_name)) {
                nickname.setText(userBean.real_name);
            }

            // Gender codes: "1" checks man, "2" checks woman and "0" clears both; any other value
            // leaves the boxes as they were.
            if (userBean.gender.equals("1")) {
                manCheckBox.setChecked(true);
                womanCheckBox.setChecked(false);
            } else if (userBean.gender.equals("2")) {
                manCheckBox.setChecked(false);
                womanCheckBox.setChecked(true);
            } else if (userBean.gender.equals("0")) {
                manCheckBox.setChecked(false);
                womanCheckBox.setChecked(false);
            }

            // Set from the prefilled nickname; for example, a real_name of "  " trims to length 0
            // and keeps the button disabled.
            if (nickname.getText().toString().trim().length() > 0) {
                entrance_text.setEnabled(true);
            } else {
                entrance_text.setEnabled(false);
            }

            if (!PublicUtils.isEmpty(userBean.sign)) {
                content.setText(userBean.sign);
                // The counter shows the current length over 20; for example, a 7-character sign
                // shows "7/20".
                signCount.setText(userBean.sign.length() + "/20");
            }
        }
    }

    @Override
    public void onClick(int id) {

    }

    View.OnClickListener imgPortraitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The portrait screen is started for a result, and onActivityResult reacts to it only
            // when it returns RESULT_OK.
            Intent intent = new Intent(mContext, PortraitActivity.class);
            startActivityForResult(intent, Edit_Portrait);
        }
    };

    /**
     * 调用用户属性修改接口
     * 
     * @param real_name
     * @param sign
     * @param gender
     * @param toast
     */
    public void updateAccountInfo(final String real_name, final String sign,
            final String gender, final String toast) {
        // Sends the three fields as a POST form with the app cookie attached. The toast text is
        // shown only on success, and the screen stays open on any failure.
        LogUtils.d("real_name=" + real_name + ",sign=" + sign + ",gender="
                + gender + ",toast=" + toast);
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "update_user_info");
        params.addBodyParameter("real_name", real_name);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("gender", gender);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.UPDATE_USER_INFO,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        WidgetUtils.showToast(CenterUserCompleteActivity.this,
                                R.string.general_network_failed_retry);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        PublicUtils.log("result:" + arg0.result);
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(arg0.result);
                            String errno = jsonObject.getString("errno");
                            // Only errno "0" counts as success. Any other value, a body that
                            // cannot be parsed, or a missing errno (its NullPointerException lands
                            // in the catch) shows the server-failed toast instead.
                            if (errno.equals("0")) {
                                // The bean is changed only after success, so a failed request
                                // leaves the local copy as it was.
                                userBean.real_name = real_name;
                                userBean.sign = sign;
                                userBean.gender = gender;
                                // 此处清空下所有缓存
                                bitmapUtils.clearCache(userBean.image);
                                // The memory and disk caches are both dropped for the image URL,
                                // so views that load this URL fetch it again instead of showing a
                                // cached copy.
                                bitmapUtils.clearMemoryCache(userBean.image);
                                bitmapUtils.clearDiskCache(userBean.image);

                                // The whole bean is saved, including any image URL set earlier by
                                // the portrait callback.
                                spUtils.saveUserJSon(JSONObject.toJSONString(userBean));
                                showText(R.drawable.toast_success, toast);
                                CenterUserCompleteActivity.this.finish();
                                // Leaves with the same slide animation used on entry.
                                CenterUserCompleteActivity.this.overridePendingTransition(
                                        R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                            } else {
                                WidgetUtils.showToast(CenterUserCompleteActivity.this,
                                        R.string.general_server_failed_retry);
                            }
                        } catch (Exception e) {
                            LogUtils.e("e=" + e);
                            WidgetUtils.showToast(CenterUserCompleteActivity.this,
                                    R.string.general_server_failed_retry);
                        }
                    }
                });
    }

    TextWatcher nickNamewWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Null or whitespace-only text disables the button; for example, "  ab " trims to "ab"
            // and enables it.
            if (s != null && s.toString().trim().length() > 0) {
                entrance_text.setEnabled(true);
            } else {
                entrance_text.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * 选择男checkbox监听
     */
    CompoundButton.OnCheckedChangeListener manCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a check clears the other box. Unchecking leaves both off, which the submit maps
            // to gender "0".
            if (isChecked) {
                womanCheckBox.setChecked(false);
            }
        }
    };
    View.OnClickListener manCheckBoxClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            manCheckBox.setChecked(!manCheckBox.isChecked());
        }
    };
    View.OnClickListener womanCheckBoxClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            womanCheckBox.setChecked(!womanCheckBox.isChecked());
        }
    };
    /**
     * 选择女checkbox监听
     */
    CompoundButton.OnCheckedChangeListener womanCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirrors the man listener, so checking either box leaves at most one checked.
            if (isChecked) {
                manCheckBox.setChecked(false);
            }
        }
    };

    TextWatcher signtedxTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Counts raw characters, spaces included, while the submit sends trimmed text, so the
            // shown count can be higher than the length sent.
            int num = s.length();
            signCount.setText(num + "/20");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * 点击免费进入时，把之前的信息更新到服务器
     */
    View.OnClickListener entranceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A blank nickname falls back to the stored user id, so real_name always carries a
            // value. This matters because the back key reaches this path even while the button is
            // disabled.
            String nickName = nickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                nickName = SharePreferencesUtils.getInstance().getUserId();
            }
            // Gender defaults to "0". The woman box is tested last, so it would win if both were
            // checked, though the checked-change listeners keep at most one checked.
            String gender = "0";
            if (manCheckBox.isChecked()) {
                gender = "1";
            }
            if (womanCheckBox.isChecked()) {
                gender = "2";
            }
            String sign = content.getText().toString().trim();
            updateAccountInfo(nickName, sign, gender, "用户信息已完善");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled portrait pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Edit_Portrait:// 选择头像传递回来的信息
                    try {
                        // The portrait is re-read from the account service with the session's
                        // bduss. Nothing is fetched when not logged in, and any exception is only
                        // printed.
                        if (SapiAccountManager.getInstance().isLogin()) {
                            SapiAccountManager.getInstance().getAccountService().getUserInfo(userInfoCallback,
                                    SapiAccountManager.getInstance().getSession().bduss);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Only onSuccess acts: it stores the new portrait URL in userBean and shows it. The bean is
     * saved only when the profile update later succeeds.
     */
    GetUserInfoCallback userInfoCallback = new GetUserInfoCallback() {
        public void onStart() {
        }

        public void onFailure(GetUserInfoResult result) {
        }

        public void onSuccess(GetUserInfoResult result) {
            if (result != null) {
                userBean.image = result.portrait;
                headerPortrait.setUserByImageUrl(result.portrait);
            }
        }

        public void onFinish() {
        }

        public void onBdussExpired(GetUserInfoResult result) {

        }
    };

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it submits the form as the button would. The
        // activity therefore finishes only after a successful update.
        entranceClickListener.onClick(entrance_text);
    }
}
