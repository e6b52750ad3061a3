package com.baidu.golf.activity;

import android.support.v4.app.FragmentManager;

import com.baidu.golf.BaseFragmentActivity;
import com.baidu.golf.fragment.PromCodeWithLoginFragment;
import com.baidu.golf.fragment.PromCodeWithOutLoginFragment;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 优惠码页：hosts the promo-code page in android.R.id.content, the user's own code when signed in,
 * else the page that leads to sign-in. Opened by the "Me" tab's invite row.
 */
public class PromCodeActivity extends BaseFragmentActivity {

    @Override
    public void loadXml() {
    }

    @Override
    public void init() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the page that was there.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().add(android.R.id.content, SapiAccountManager.getInstance().isLogin()
                    ? new PromCodeWithLoginFragment() : new PromCodeWithOutLoginFragment()).commit();
        }
    }

    @Override
    public void setData() {
    }

    @Override
    public void onClick(int id) {
    }
}
