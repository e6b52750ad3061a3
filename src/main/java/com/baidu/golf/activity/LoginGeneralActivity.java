/*
 * Entry screen that offers login, registration, or skipping straight to the main screen. Login is
 * started for a result, and only a RESULT_OK answer to REQUEST_LOGIN opens MainActivity and closes
 * this screen. A cancelled login returns here. Registration is opened with goNext and its outcome
 * is not awaited.
 */
package com.baidu.golf.activity;

import android.content.Intent;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.passport.LoginActivity;
import com.baidu.golf.passport.RegisterActivity;

/**
 * 登录入口：登录、注册，或不登录先逛逛。
 */
public class LoginGeneralActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the login's answer.
     */
    private static final int REQUEST_LOGIN = 1;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_login_general);
        // Listeners are attached right after setContentView, because the buttons exist from then
        // on.
        findViewById(R.id.login_general_login).setOnClickListener(this);
        findViewById(R.id.login_general_register).setOnClickListener(this);
        findViewById(R.id.login_general_skip).setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.login_general_login:
                startActivityForResult(new Intent(mContext, LoginActivity.class), REQUEST_LOGIN);
                break;
            case R.id.login_general_register:
                goNext(RegisterActivity.class);
                break;
            case R.id.login_general_skip:
                // Skipping and a successful login both start the main screen in a cleared task and
                // finish this screen.
                MainActivity.launchMainActivity(mContext);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            MainActivity.launchMainActivity(mContext);
            finish();
        }
    }
}
