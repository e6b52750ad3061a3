/*
 * Launch screen that either shows a cached cover ad with a skip countdown or plays a slogan
 * animation, then leaves for the guide, login or main screen. setData parses the cover JSON from
 * spUtils. If the current time lies inside its start_time–end_time window, the ad views show and a
 * daemon Timer counts skip_time down once a second; otherwise startSloganAnimation hides them and
 * slides the slogan up. The routing on the stored count runs from three places: the skip tap, the
 * timer reaching zero, and the handler message sent after the animation. A tap on the detail text
 * opens the ad page instead.
 */
package com.baidu.golf.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.bean.BdGolf;
import com.baidu.golf.bean.CoverInfo;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class WelcomeAdActivity extends BaseActivity {

    /*		声明 SharedPreferences    */
    private SharedPreferences preferences;

    SharedPreferences.Editor localEditor;
    /**
     * Defaults to 1 here, so the guide branch runs only when the stored count is exactly 0.
     */
    int i;
    private ImageView coverimImageView;
    private TextView checkTime, checkDetail;
    private CoverInfo mCoverInfo;
    private int skipTime;
    /**
     * Created only when an ad inside its time window is shown, which is also the only case where
     * the skip and detail views are visible. Their listeners cancel it on that basis.
     */
    private Timer mTimer;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout relativeLayout;
    private View mSloganView;
    /**
     * Delay between the slogan animation's end and the handler's navigation.
     */
    private static final long ANIM_PAUSE = 500L;//动画结束后暂停0.5s再跳转

    @Override
    public void loadXml() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void init() {
        preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
        i = preferences.getInt("count", 1);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        coverimImageView = (ImageView) findViewById(R.id.cover);
        checkTime = (TextView) findViewById(R.id.check_time);
        checkDetail = (TextView) findViewById(R.id.check_detail);
        mSloganView = findViewById(R.id.slogan);
        checkDetail.setOnClickListener(checkDetailClickListener);
        checkTime.setOnClickListener(checkSkipClickListener);
    }

    View.OnClickListener checkSkipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelled first so the countdown cannot also reach zero and navigate a second time.
            mTimer.cancel();
            LogUtils.e("launch start next...3...");

            if (i == 0) {
                localEditor = preferences.edit();
                localEditor.putInt("count", i + 1);
                localEditor.commit();
                Intent intent = new Intent(WelcomeAdActivity.this, GuideActivity.class);
                startActivity(intent);

            } else {
                if (!SapiAccountManager.getInstance().isLogin()) {
                    // 若没有登陆，则进入登陆页面
                    Intent intent = new Intent(WelcomeAdActivity.this, LoginGeneralActivity.class);
                    startActivity(intent);
                } else {
                    MainActivity.launchMainActivity(WelcomeAdActivity.this);
                }
            }
            finish();
        }
    };

    View.OnClickListener checkDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.e("launch start next...3...");
            mTimer.cancel();
            if (PublicUtils.isEmpty(mCoverInfo.share_url)) {
                mCoverInfo.share_url = "";
            }

            // Opens the ad page and finishes. The launch count is not updated on this path.
            CoachDetailWebView.startActivity(mContext, mCoverInfo.page_title, mCoverInfo.page_url, mCoverInfo.share_url);
            finish();
        }
    };

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread. The decrement happens here, and only the text
            // update is posted to the UI thread.
            skipTime--;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTextStyle(checkTime, String.valueOf(skipTime));
                }
            });

            // With skip_time "3", ticks at 1 s, 2 s and 3 s show 2, 1 and 0, and the third tick
            // routes. A skip_time of 0 or less routes on the first tick.
            if (skipTime <= 0) {
                LogUtils.e("launch start next...3...");
                mTimer.cancel();
                if (i == 0) {
                    Intent intent = new Intent(WelcomeAdActivity.this, GuideActivity.class);
                    startActivity(intent);
                    localEditor = preferences.edit();
                    localEditor.putInt("count", i + 1);
                    localEditor.commit();
                } else {
                    if (!SapiAccountManager.getInstance().isLogin()) {
                        // 若没有登陆，则进入登陆页面
                        Intent intent = new Intent(WelcomeAdActivity.this, LoginGeneralActivity.class);
                        startActivity(intent);
                    } else {
                        MainActivity.launchMainActivity(WelcomeAdActivity.this);
                    }
                }
                finish();

            }
        }
    };

    /**
     * Messages arrive only from onAnimationEnd's delayed send, so this routes once the slogan has
     * moved and paused.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            LogUtils.e("launch start next...3...");
            if (i == 0) {
                Intent intent = new Intent(WelcomeAdActivity.this, GuideActivity.class);
                startActivity(intent);
                localEditor = preferences.edit();
                localEditor.putInt("count", i + 1);
                localEditor.commit();
            } else {
                if (!SapiAccountManager.getInstance().isLogin()) {
                    // 若没有登陆，则进入登陆页面
                    Intent intent = new Intent(WelcomeAdActivity.this, LoginGeneralActivity.class);
                    startActivity(intent);
                } else {
                    MainActivity.launchMainActivity(WelcomeAdActivity.this);
                }
            }
            finish();
        }
    };

    /**
     * 动画开始
     */
    private static final long ANIM_START_DELAY = 500L;
    /**
     * 动画时长
     */
    private static final long ANIM_DURATION = 2000L;

    private void startSloganAnimation() {

        // Hides the ad views so only the slogan is visible during the animation.
        relativeLayout.setVisibility(View.GONE);
        checkTime.setVisibility(View.GONE);
        checkDetail.setVisibility(View.GONE);
        mSloganView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slogan moves up by a dimen-resource distance: translationY goes from 0 to
                // its negative over 2000 ms, starting 500 ms after the call.
                int sloganTranslationY = getResources().getDimensionPixelSize(R.dimen.slogan_translation_y);
                ObjectAnimator mSloganAnimator = ObjectAnimator.ofFloat(mSloganView, "translationY", 0, -sloganTranslationY);
                mSloganAnimator.setDuration(ANIM_DURATION);
                mSloganAnimator.addListener(mAnimatorListener);
                mSloganAnimator.start();
            }
        }, ANIM_START_DELAY);

    }

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // No message is queued once the activity is finishing; onDestroy removes any message
            // already queued.
            if (!isFinishing()) {
                handler.sendEmptyMessageDelayed(0, ANIM_PAUSE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }
    };

    @Override
    public void setData() {
        LogUtils.e("launch start data...2...");
        long mCurrentSystemTime = System.currentTimeMillis();
        String cover = spUtils.getCover();
        if (!PublicUtils.isEmpty(cover)) {
            mCoverInfo = JSONObject.parseObject(cover, CoverInfo.class);
            if (mCoverInfo != null) {
                // The times are in seconds and are scaled to milliseconds to compare with
                // currentTimeMillis. For example, start_time "100" becomes 100000.
                long startTime = Long.parseLong(mCoverInfo.start_time) * 1000;
                long endTime = Long.parseLong(mCoverInfo.end_time) * 1000;
                // Both ends of the window are inclusive; outside it, the slogan plays instead of
                // the ad.
                if (startTime <= mCurrentSystemTime && mCurrentSystemTime <= endTime) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    checkTime.setVisibility(View.VISIBLE);
                    checkDetail.setVisibility(View.VISIBLE);
                    skipTime = Integer.parseInt(mCoverInfo.skip_time);
                    setTextStyle(checkTime, String.valueOf(skipTime));
                    mTimer = new Timer(true);
                    // The first tick comes after 1000 ms, then one tick every 1000 ms. Being a
                    // daemon, the Timer thread does not keep the process alive.
                    mTimer.schedule(timerTask, 1000, 1000);
                    if (PublicUtils.isEmpty(mCoverInfo.page_url)) {
                        // Without a page_url, the detail link is hidden while the countdown and
                        // skip still work.
                        checkDetail.setVisibility(View.GONE);
                    }
                } else {
                    startSloganAnimation();
                }
            } else {
                startSloganAnimation();
            }

            // The image loads whenever the cover parsed with an image_url, whether or not the
            // time-window check passed.
            if (mCoverInfo != null && !PublicUtils.isEmpty(mCoverInfo.image_url)) {
                bitmapUtils.display(coverimImageView, mCoverInfo.image_url);
            }
        } else {
            startSloganAnimation();
        }

    }

    @Override
    public void onClick(int id) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e("launch start app ...1..." + this);
        super.onCreate(savedInstanceState);
        BdGolf.parseOuterParam(getIntent());
    }

    @Override
    protected void onDestroy() {
        // mTimer stays null when no ad was shown, hence the check.
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Formats ad_skiptime with the number and colours one character green, starting where the
     * number first appears. For "3", just the digit is coloured. If the formatted text lacks the
     * number, indexOf gives -1, setSpan throws, and the catch leaves the text unchanged.
     */
    public void setTextStyle(TextView textView, String skipTime) {
        try {
            String value = getString(R.string.ad_skiptime, skipTime);
            SpannableStringBuilder style = new SpannableStringBuilder(value);
            //设置颜色
            int circleIndex = value.indexOf(skipTime);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_normal)), circleIndex, circleIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
