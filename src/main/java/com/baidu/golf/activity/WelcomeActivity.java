/*
 * Splash screen that waits 2000 ms and then routes. If the stored "count" is 0, it opens
 * GuideActivity and stores count 1; otherwise it opens login or main depending on
 * SapiAccountManager's login state. init reads the count and schedules the delayed message, and
 * onDestroy drops it if it is still pending.
 */
package com.baidu.golf.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.sapi2.SapiAccountManager;

/**
 *   引导界面
 */
public class WelcomeActivity extends BaseActivity {
    private final long duration=2000;//持续时间
    /*		声明 SharedPreferences    */
    private SharedPreferences preferences;

    SharedPreferences.Editor localEditor;
    /**
     * Launch count read in init, with a default of 0, so a fresh install takes the guide branch.
     */
    int i;
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(i==0){
                Intent intent = new Intent(WelcomeActivity.this,GuideActivity.class);
                startActivity(intent);
                // Writes 0 + 1 = 1, so the next launch goes to login or main instead.
                localEditor    =preferences.edit();  //获取编辑器
                localEditor.putInt("count",i + 1);
                localEditor.commit();
            }else {
                if (!SapiAccountManager.getInstance().isLogin()) {
                    // 若没有登陆，则进入登陆页面
                    Intent intent = new Intent(WelcomeActivity.this, LoginGeneralActivity.class);
                    startActivity(intent);
                } else {
                    MainActivity.launchMainActivity(WelcomeActivity.this);
                }
            }
            // Runs after every branch, so back does not return to the splash.
            finish();
        }
    };

    @Override
    public void loadXml() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void init() {
        preferences=getSharedPreferences("count",MODE_WORLD_READABLE);
        i=preferences.getInt("count", 0);

        handler.sendEmptyMessageDelayed(0,duration);

    }

    @Override
    protected void onDestroy() {
        // Removes the delayed message if the screen is destroyed before the 2000 ms pass, so no
        // navigation follows.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int id) {

    }
}
