// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): not a web page but a plain form built in code (user
// name, password, one submit Button, a message line and a "返回" link) that signs in or registers against the
// LOCAL accounts of SapiAccountManager and calls the app's listeners. Written from this app's calls.
package com.baidu.sapi2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class SapiWebView extends LinearLayout {
    /** Error codes given to AuthorizationListener.onFailed. */
    public static final int ERROR_EMPTY_FIELDS = 1;
    public static final int ERROR_UNKNOWN_NAME = 2;
    public static final int ERROR_WRONG_PASSWORD = 3;
    public static final int ERROR_NAME_TAKEN = 4;
    public static final int ERROR_NOT_READY = 5;

    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGIST = 1;

    private TextView closeView;
    private TextView titleView;
    private EditText nameInput;
    private EditText passwordInput;
    private Button submitButton;
    private TextView messageView;

    private int mode = MODE_LOGIN;
    private OnFinishCallback finishCallback;
    private AuthorizationListener authorizationListener;

    /** Called when the form is closed ("返回" or the back key). */
    public interface OnFinishCallback {
        void onFinish();
    }

    public SapiWebView(Context context) {
        super(context);
        buildForm();
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildForm();
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.finishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    /** Shows the form as "sign in". */
    public void loadLogin() {
        setMode(MODE_LOGIN);
    }

    /** Shows the form as "register". */
    public void loadRegist() {
        setMode(MODE_REGIST);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && finishCallback != null) {
            finishCallback.onFinish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void buildForm() {
        Context context = getContext();
        int pad = dp(16);
        setOrientation(VERTICAL);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        closeView = new TextView(context);
        closeView.setTag("sapi_close");
        closeView.setText("返回");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        closeView.setTextColor(Color.rgb(0x33, 0x66, 0xcc));
        closeView.setPadding(0, dp(8), dp(16), dp(8));
        closeView.setClickable(true);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
            }
        });
        bar.addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTag("sapi_title");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.BLACK);
        bar.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nameInput = new EditText(context);
        nameInput.setTag("sapi_username");
        nameInput.setHint("用户名");
        nameInput.setSingleLine(true);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        addView(nameInput, fieldParams());

        passwordInput = new EditText(context);
        passwordInput.setTag("sapi_password");
        passwordInput.setHint("密码");
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordInput, fieldParams());

        submitButton = new Button(context);
        submitButton.setTag("sapi_submit");
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(submitButton, fieldParams());

        messageView = new TextView(context);
        messageView.setTag("sapi_message");
        messageView.setTextColor(Color.rgb(0xcc, 0x33, 0x33));
        addView(messageView, fieldParams());

        setFocusableInTouchMode(true);
        setMode(MODE_LOGIN);
    }

    private LayoutParams fieldParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        return params;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void setMode(int mode) {
        this.mode = mode;
        String label = mode == MODE_REGIST ? "注册" : "登录";
        titleView.setText(label);
        submitButton.setText(label);
        nameInput.setText("");
        passwordInput.setText("");
        messageView.setText("");
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (name.length() == 0 || password.trim().length() == 0) {
            fail(ERROR_EMPTY_FIELDS, "请输入用户名和密码");
            return;
        }
        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (!manager.isReady()) {
            manager.attach(getContext());
        }
        int result = mode == MODE_REGIST ? manager.register(name, password) : manager.signIn(name, password);
        switch (result) {
            case SapiAccountManager.RESULT_OK:
                messageView.setText(mode == MODE_REGIST ? "注册成功" : "登录成功");
                if (authorizationListener != null) {
                    authorizationListener.onSuccess();
                }
                break;
            case SapiAccountManager.RESULT_UNKNOWN_NAME:
                fail(ERROR_UNKNOWN_NAME, "用户名不存在");
                break;
            case SapiAccountManager.RESULT_WRONG_PASSWORD:
                fail(ERROR_WRONG_PASSWORD, "密码错误");
                break;
            case SapiAccountManager.RESULT_NAME_TAKEN:
                fail(ERROR_NAME_TAKEN, "用户名已被注册");
                break;
            default:
                fail(ERROR_NOT_READY, "帐号服务未初始化");
                break;
        }
    }

    private void fail(int code, String message) {
        messageView.setText(message);
        if (authorizationListener != null) {
            authorizationListener.onFailed(code, message);
        }
    }
}
