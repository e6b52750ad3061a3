// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): not a web page but a plain form built in code (user
// name, password, one submit Button, a message line and a "返回" link) that signs in or registers against the
// LOCAL accounts of SapiAccountManager and calls the app's listeners. The same form binds/unbinds the phone or
// email, changes the password, or lists the recent operations of the signed-in account. Written from this
// app's calls.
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
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import java.util.List;

/**
 * Each load method stores the bduss or bind action first and then calls setMode, which reads them
 * to relabel the form, clear both inputs and the message, and show or hide fields (the unbind
 * modes hide the phone/email field, and the record mode shows only the message line). A click on
 * the submit Button runs submit. Submit attaches the SapiAccountManager singleton if it is not
 * ready, checks the fields for the current mode (a phone must be 1 followed by ten digits), and
 * passes the manager's result code to done. Done turns that code into one of the ERROR_* codes,
 * writes the message line and calls the optional AuthorizationListener. With no OnFinishCallback
 * set, "返回" does nothing and the back key falls through to the default handling.
 */
public class SapiWebView extends LinearLayout {
    /** Error codes given to AuthorizationListener.onFailed. */
    public static final int ERROR_EMPTY_FIELDS = 1;
    public static final int ERROR_UNKNOWN_NAME = 2;
    public static final int ERROR_WRONG_PASSWORD = 3;
    public static final int ERROR_NAME_TAKEN = 4;
    public static final int ERROR_NOT_READY = 5;
    public static final int ERROR_SESSION_EXPIRED = 6;
    public static final int ERROR_BAD_VALUE = 7;

    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGIST = 1;
    private static final int MODE_BIND_WIDGET = 2;
    private static final int MODE_MODIFY_PWD = 3;
    private static final int MODE_OPERATION_RECORD = 4;

    private TextView closeView;
    private TextView titleView;
    private EditText nameInput;
    private EditText passwordInput;
    private Button submitButton;
    private TextView messageView;

    private int mode = MODE_LOGIN;
    private BindWidgetAction bindAction;
    private String bduss;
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

    /** Shows the form that binds, rebinds or unbinds the phone or email of the account of bduss. */
    public void loadBindWidget(BindWidgetAction action, String bduss) {
        this.bindAction = action;
        this.bduss = bduss;
        setMode(MODE_BIND_WIDGET);
    }

    /** Shows the form that changes the password of the account of bduss. */
    public void loadModifyPwd(String bduss) {
        this.bduss = bduss;
        setMode(MODE_MODIFY_PWD);
    }

    /** Shows the recent operations (sign-ins, bindings, password changes...) of the account of bduss. */
    public void loadOperationRecord(String bduss) {
        this.bduss = bduss;
        setMode(MODE_OPERATION_RECORD);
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
        String label = labelOf(mode);
        titleView.setText(label);
        submitButton.setText(label);
        nameInput.setText("");
        passwordInput.setText("");
        messageView.setText("");
        messageView.setTextColor(Color.rgb(0xcc, 0x33, 0x33));
        nameInput.setHint("用户名");
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setHint("密码");
        nameInput.setVisibility(VISIBLE);
        passwordInput.setVisibility(VISIBLE);
        submitButton.setVisibility(VISIBLE);
        if (mode == MODE_BIND_WIDGET) {
            boolean email = SapiAccountManager.isEmailAction(bindAction);
            nameInput.setHint(email ? "邮箱" : "手机号");
            nameInput.setInputType(email
                    ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    : InputType.TYPE_CLASS_PHONE);
            nameInput.setVisibility(SapiAccountManager.isUnbindAction(bindAction) ? GONE : VISIBLE);
            passwordInput.setHint("登录密码");
        } else if (mode == MODE_MODIFY_PWD) {
            nameInput.setHint("原密码");
            nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setHint("新密码");
        } else if (mode == MODE_OPERATION_RECORD) {
            nameInput.setVisibility(GONE);
            passwordInput.setVisibility(GONE);
            submitButton.setVisibility(GONE);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setText(recordsText());
        }
    }

    private String labelOf(int mode) {
        switch (mode) {
            case MODE_REGIST:
                return "注册";
            case MODE_BIND_WIDGET:
                return SapiAccountManager.bindLabel(bindAction);
            case MODE_MODIFY_PWD:
                return "修改密码";
            case MODE_OPERATION_RECORD:
                return "帐号操作记录";
            default:
                return "登录";
        }
    }

    private String recordsText() {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (!manager.isReady()) {
            manager.attach(getContext());
        }
        List<String> records = manager.operationRecords(bduss);
        if (records == null) {
            return "登录已失效，请重新登录";
        }
        if (records.isEmpty()) {
            return "暂无记录";
        }
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(record);
        }
        return sb.toString();
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (!manager.isReady()) {
            manager.attach(getContext());
        }
        if (mode == MODE_BIND_WIDGET) {
            boolean email = SapiAccountManager.isEmailAction(bindAction);
            boolean unbind = SapiAccountManager.isUnbindAction(bindAction);
            if ((!unbind && name.length() == 0) || password.trim().length() == 0) {
                fail(ERROR_EMPTY_FIELDS, unbind ? "请输入登录密码" : (email ? "请输入邮箱和登录密码" : "请输入手机号和登录密码"));
            } else if (!unbind && !(email ? name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : name.matches("1\\d{10}"))) {
                fail(ERROR_BAD_VALUE, email ? "邮箱格式不正确" : "手机号格式不正确");
            } else {
                done(manager.bindWidget(bduss, bindAction, name, password), labelOf(mode) + "成功");
            }
            return;
        }
        if (mode == MODE_MODIFY_PWD) {
            if (nameInput.getText().length() == 0 || password.trim().length() == 0) {
                fail(ERROR_EMPTY_FIELDS, "请输入原密码和新密码");
            } else {
                done(manager.modifyPassword(bduss, nameInput.getText().toString(), password), "密码已修改");
            }
            return;
        }
        if (name.length() == 0 || password.trim().length() == 0) {
            fail(ERROR_EMPTY_FIELDS, "请输入用户名和密码");
            return;
        }
        int result = mode == MODE_REGIST ? manager.register(name, password) : manager.signIn(name, password);
        done(result, mode == MODE_REGIST ? "注册成功" : "登录成功");
    }

    private void done(int result, String okMessage) {
        switch (result) {
            case SapiAccountManager.RESULT_OK:
                messageView.setText(okMessage);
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
            case SapiAccountManager.RESULT_SESSION_EXPIRED:
                fail(ERROR_SESSION_EXPIRED, "登录已失效，请重新登录");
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
