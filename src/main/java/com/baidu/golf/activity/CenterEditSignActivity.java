/*
 * Lets the user edit a profile signature of up to 20 characters and save it to the server.
 * startActivity passes the current text in the "sign" extra with request code 3, and loadXml reads
 * it into the sign field. init binds the views and listeners and schedules the keyboard, and
 * setData fills the box from sign. The text watcher keeps the remaining-count label and the save
 * button's enabled state in step with the box. The save listener hands the trimmed text to
 * saveSign, which validates it, posts it, and on errno "0" returns it to the caller as the
 * activity result before finishing.
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

public class CenterEditSignActivity extends BaseActivity {
    /**
     * Signature received from the caller; setData uses it only when PublicUtils.isEmpty reports it
     * as not empty.
     */
    private String sign;
    private TextView mSave;
    private TextView mContentLength;
    private EditText content;

    /**
     * The context must be an Activity, because it is cast in order to start for a result; the
     * caller gets the edited signature back under request code 3. The parameter named nickName
     * carries the signature text.
     */
    public static void startActivity(Context context, String nickName) {
        Intent intent = new Intent(context, CenterEditSignActivity.class);
        intent.putExtra("sign", nickName);
        ((Activity) context).startActivityForResult(intent, 3);
    }

    public void getIntentExtra() {
        sign = getIntent().getStringExtra("sign");
    }

    public void loadXml() {
        setContentView(R.layout.activity_center_edit_sign);
        getIntentExtra();
    }

    public void init() {
        mSave = (TextView) findViewById(R.id.save_nickname);
        mContentLength = (TextView) findViewById(R.id.edit_count);
        content = (EditText) findViewById(R.id.content);
        // Save starts disabled and is enabled only once setData or the text watcher sees non-empty
        // text.
        mSave.setEnabled(false);
        mSave.setOnClickListener(saveNickNameListener);
        content.addTextChangedListener(mCounTextWatcher);

        // Opens the soft keyboard 500 ms after init. The task runs once, on the Timer's own thread,
        // and hands the views to the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInputManager();
                    }
                });
            }
        }, 500);
    }

    /**
     * Needs init to have bound content, mContentLength and mSave. For a 5-character sign the
     * cursor is placed after the last character and the label reads 15/20. Because setText also
     * fires the text watcher, the label and button end in the same state either way.
     */
    public void setData() {
        if (!PublicUtils.isEmpty(sign)) {
            content.setText(sign);
            if(sign.length() > 0) {
                content.setSelection(sign.length());
            }
            mContentLength.setText(20 - sign.length() + "/20");
            mSave.setEnabled(true);
        }
    }

    public void onClick(int id) { }

    View.OnClickListener saveNickNameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming turns whitespace-only input into an empty string, which saveSign then
            // rejects; leading and trailing spaces also don't count toward the 20-character limit.
            String text = content.getText().toString().trim();
            saveSign(text);
        }
    };

    /**
     * The parameter shadows the field, so the value posted and returned is the trimmed text, not
     * the original extra. Emptiness is checked first, then length: a 21-character sign gets a
     * message and no network call. The Cookie header carries the session from IApplication.
     */
    public void saveSign(final String sign) {
        if (!PublicUtils.isEmpty(sign)) {
            if(sign.length()<=20) {
                RequestParams params = new RequestParams();
                params.addHeader("Cookie", IApplication.getCookieInstance());
                params.addBodyParameter("action", "update_user_info");
                params.addBodyParameter("sign", sign);

                mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.UPDATE_USER_INFO,
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The loading dialog stays up for the whole request and is closed
                                // in both onFailure and onSuccess.
                                loadingDialog.show();
                            }

                            @Override
                            public void onFailure(HttpException e,
                                                  String msg) {
                                loadingDialog.close();
                                showText(getString(R.string.net_error));
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                loadingDialog.close();
                                JSONObject jsonObject = JSONObject
                                        .parseObject(responseInfo.result);
                                // Only errno "0" counts as success; any other value leaves the
                                // activity open and shows nothing. The result intent carries the
                                // saved text under "sign" for the caller's onActivityResult.
                                if (jsonObject.getString("errno").equals("0")) {

                                    Intent intent = new Intent();
                                    intent.putExtra("sign", sign);
                                    setResult(Activity.RESULT_OK, intent);

                                    showText("签名修改成功");
                                    finish();
                                }
                            }
                        });
            } else {
                showText("签名必须在20个字符以下");
            }
        } else {
            showText("亲， 填写签名");
        }
    }

    /**
     * The label shows 20 minus the current length, so 25 characters read -5/20. This watcher does
     * not cap the text; only saveSign enforces the limit.
     */
    TextWatcher mCounTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // beforeTextChanged sees the text before the edit, so onTextChanged replaces this
            // value right after with the new length.
            mContentLength.setText(20 - s.length() + "/20");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            int length = s.length();
            // Any non-empty text enables save, including spaces only; saveSign's trim then rejects
            // that case with a message.
            if (length > 0) {
                mSave.setEnabled(true);
            } else {
                mSave.setEnabled(false);
            }
            mContentLength.setText(20 - s.length() + "/20");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Focus is requested first so the keyboard targets the box. toggleSoftInput flips the current
     * keyboard state, so if the keyboard is already showing, this call hides it.
     */
    public void showInputManager() {
        content.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
