/*
 * Shows one user's profile header above three tabbed lists (broadcasts, follows, followers) for
 * the uid passed in the launching Intent, and lets the viewer follow or unfollow that user, or
 * edit the profile when it is their own. loadXml reads the extras, init binds the views, starts
 * the profile request and builds the unfollow dialog, and setData adds the three fragments with
 * only the broadcast one visible and registers a local receiver. The profile response fills
 * userCommonBean, which the follow button, the confirm dialog and portrait refreshes all read.
 * Scrolling fades in a top tab bar and title, and near the bottom calls the auto-load callback of
 * the current tab. resetTabInit indexes the fragments array, so it depends on setData having run
 * before the window gains focus.
 */
package com.baidu.golf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseFragmentActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.fragment.CenterBroadcastFragment;
import com.baidu.golf.fragment.CenterFollowFragment;
import com.baidu.golf.fragment.CenterFollowersFragment;
import com.baidu.golf.utils.DisplayUtil;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.golf.widget.GenderTextView;
import com.baidu.golf.widget.ObservableScrollView;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * 用户关注、粉丝、广播信息汇总活动
 * 
 */
public class CenterUserActionFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Current tab: 0 broadcasts, 1 follows, 2 followers. Read from the Intent, updated by
     * resetTabInit, and used by the scroll listener to pick which auto-load callback to call.
     */
    private int type;
    /**
     * Uid of the profile shown; passed to all three fragments and used as the key into the profile
     * response data.
     */
    private String uid;

    // windows顶部关注、粉丝、广播信息按钮栏
    private TextView broadcast_fragment, follow_fragmet, followers_fragment;
    private AvasterPictureView img_head_portrait;
    private GenderTextView displayName;
    private TextView sign, likeCount, topTitle;
    private Button edit_bt;

    /**
     * Its scroll position drives tab bar visibility, the header fade and bottom auto-loading.
     */
    public ObservableScrollView mScrollView = null;
    /**
     * Overlay tab bar, hidden until the content is scrolled past 60dp.
     */
    private RelativeLayout mTabTop = null;

    /**
     * Ordered by tab index (broadcast, follow, followers); only this order matters, not the order
     * fragments are added in setData.
     */
    private Fragment[] fragments;

    /**
     * Null until getUserInfo succeeds, then replaced on each reload.
     */
    private UserCommonBean userCommonBean = null;

    private FragmentTransaction transaction = null;

    /**
     * Decided only after the profile loads, by comparing uid with the stored user id; false before
     * that.
     */
    private boolean isUserSelf; // 判断是否为用户本人信息

    /**
     * 参数1：列表类型 0 广播信息 1 关注 2 粉丝 参数2：用户UID
     */
    public static void startActivity(Context context, int type, String uid) {
        // The extra keys must match the ones read in getIntentExtra.
        Intent intent = new Intent(context, CenterUserActionFragmentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    // 获取Intent传递过来的值
    private void getIntentExtra() {
        // A missing type falls back to 0, the broadcast tab; a missing uid stays null.
        type = this.getIntent().getIntExtra("type", 0);
        uid = this.getIntent().getStringExtra("uid");
    }

    /**
     * Created in setData, each with the same uid bundle.
     */
    private CenterFollowFragment mFollowFragment;
    private CenterFollowersFragment mFollowersFragment;
    private CenterBroadcastFragment mBroadcastFragment;

    private CustomDialog cancleDialog = null;

    @Override
    public void loadXml() {
        // The layout must be set before init calls findViewById, and the extras read before init
        // sends uid to the server.
        setContentView(R.layout.activity_center_userinfo_tab);
        getIntentExtra();
    }

    /**
     * 跳转到关注列表 0 广播 1 关注 2 粉丝
     */
    View.OnClickListener broadCastListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches to the broadcast tab and records an analytics event with a fixed id; the
            // two listeners below do the same for tabs 1 and 2.
            resetTabInit(0);
            StatService.onEvent(mContext, "200034", "200034");
        }
    };

    View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetTabInit(1);
            StatService.onEvent(mContext, "200035", "200035");
        }
    };

    View.OnClickListener followersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetTabInit(2);
            StatService.onEvent(mContext, "200036", "200036");
        }
    };

    /**
     * 目前这里有两个功能 如果isUserSelf标识为真，表示跳转编辑 否则，就是点击关注信息，设置关注关系
     */
    View.OnClickListener editListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The own profile opens the edit screen with the loaded bean; any other profile
            // toggles the follow relation.
            if (isUserSelf) {

                CenterUpdateAccountInfoActivity.startActivity(CenterUserActionFragmentActivity.this, userCommonBean);

            } else {

                if (userCommonBean != null) {

                    String follow_status = userCommonBean.follow_status;
                    String uid = userCommonBean.uid;

                    // Status "0" is not followed, so the tap follows at once; "1" or "2" means
                    // already followed and needs confirmation first. Disabling the button keeps a
                    // second tap from sending a duplicate request before the response arrives.
                    if (follow_status.equals("0")) {// 没有关注
                        // 关注用户
                        edit_bt.setEnabled(false);// 单次点完成后，设置失效
                        attentionApi(uid, "1");

                    } else {
                        cancleDialog.show();
                    }
                }
            }
            // Recorded for every tap, including when the profile has not loaded yet.
            StatService.onEvent(mContext, "200033", "200033");

        }
    };

    /**
     * Dialog callbacks: the left button confirms the unfollow, the right one only closes the
     * dialog.
     */
    CustomDialog.onClickListerner cancleDialogListerner = new CustomDialog.onClickListerner() {

        @Override
        public void onClickRight() {
            // 点取消,什么都不做
        }

        @Override
        public void onClickLeft() {
            // 点确认,取消关注关系
            edit_bt.setEnabled(false);// 单次点完成后，设置失效
            String uid = userCommonBean.uid;
            // Type "2" unfollows; the button comes back through setFollowStatus on success or the
            // failure branch of attentionApi.
            attentionApi(uid, "2");
        }
    };

    /**
     * Static handle to the live page; init sets it and onDestroy clears it only if it still points
     * to the instance being destroyed, so an older page's teardown never clears a newer one.
     */
    public static CenterUserActionFragmentActivity instance;

    public static void setInstance(CenterUserActionFragmentActivity instance) {
        CenterUserActionFragmentActivity.instance = instance;
    }

    @Override
    public void init() {
        instance = this;
        PAGE_TITLE = "个人用户中心";
        mTabTop = (RelativeLayout) findViewById(R.id.id_tab_rl);
        topTitle = (TextView) findViewById(R.id.title);
        
        edit_bt = (Button) findViewById(R.id.edit_bt);
        edit_bt.setOnClickListener(editListener);

        img_head_portrait = (AvasterPictureView) findViewById(R.id.img_head_portrait);

        displayName = (GenderTextView) findViewById(R.id.displyName);

        sign = (TextView) findViewById(R.id.sign);
        likeCount = (TextView) findViewById(R.id.likeCount);

        // 设置头像边框的宽度和颜色
        img_head_portrait.setBorderWidth(4);
        img_head_portrait.setBorderColor(getResources().getColor(R.color.white_alpha));

        // spUtils must be set before the profile response compares uid with the stored user id.
        spUtils = SharePreferencesUtils.getInstance(getApplicationContext());
        // The request is asynchronous, so the rest of init, including the dialog, is built before
        // its callbacks run.
        getUserInfo(uid);

        // 初始化Dialog
        cancleDialog = new CustomDialog(CenterUserActionFragmentActivity.this, R.style.dialog_fragment,
                cancleDialogListerner);
        cancleDialog.setTitle(getString(R.string.cancle_attention_title));
        cancleDialog.setLeftTitle(getString(R.string.cancle_attention_left));
        cancleDialog.setRightTitle(getString(R.string.cancle_attention_right));

        // ScrollView滑动监听器
        mScrollView = (ObservableScrollView) findViewById(R.id.id_scrollview);

        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mScrollView.setOnScrollListener(mScrollChangedListener);
        mScrollView.setOnTouchListener(scrollViewOnTouchListener);

        // 每次进来默认滚动到首部
        mScrollView.smoothScrollTo(0, 0);
        // post queues an immediate scrollTo(0, 0) to run later on the UI thread, after layout,
        // backing up the smooth scroll above.
        mScrollView.post(mScrollPositionRunnable);

        // 按钮
        broadcast_fragment = (TextView) findViewById(R.id.fragment_broadcast);
        follow_fragmet = (TextView) findViewById(R.id.fragment_follow);
        followers_fragment = (TextView) findViewById(R.id.fragment_followers);

        broadcast_fragment.setOnClickListener(broadCastListener);
        follow_fragmet.setOnClickListener(followListener);
        followers_fragment.setOnClickListener(followersListener);

    }

    @Override
    public void setData() {
        // 接收UID
        Bundle bundle = new Bundle();
        // One Bundle is shared by all three fragments, so each gets the same uid argument.
        bundle.putString("uid", uid);

        mBroadcastFragment = new CenterBroadcastFragment();
        mBroadcastFragment.setArguments(bundle);

        mFollowersFragment = new CenterFollowersFragment();
        mFollowersFragment.setArguments(bundle);

        mFollowFragment = new CenterFollowFragment();
        mFollowFragment.setArguments(bundle);

        // 设置在配置发生变化时，是否保留是fragment的实例
        mBroadcastFragment.setRetainInstance(true);
        // Retained fragments keep their instance across configuration changes instead of being
        // recreated.
        mFollowersFragment.setRetainInstance(true);
        mFollowFragment.setRetainInstance(true);

        fragments = new Fragment[] {mBroadcastFragment, mFollowFragment, mFollowersFragment};

        transaction = getSupportFragmentManager().beginTransaction();

        // 加入queue中，等待commit操作
        if (!mBroadcastFragment.isAdded()) {
            // The broadcast fragment starts visible to match currentTabIndex 0; newly created
            // fragments are not yet added, so the add branch is the usual path.
            transaction.add(R.id.fragment_container, mBroadcastFragment).show(mBroadcastFragment);
        } else
            transaction.show(mBroadcastFragment);

        // The other two are added hidden, so later tab switches in resetTabInit only toggle
        // visibility.
        if (!mFollowersFragment.isAdded())
            transaction.add(R.id.fragment_container, mFollowersFragment).hide(mFollowersFragment);
        else
            transaction.hide(mFollowersFragment);

        if (!mFollowFragment.isAdded())
            transaction.add(R.id.fragment_container, mFollowFragment).hide(mFollowFragment);
        else
            transaction.hide(mFollowFragment);

        // 开始提交
        transaction.commit();

        // RefreshAttention is also sent by attentionApi itself; the receiver stays registered
        // until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RefreshAttention");
        intentFilter.addAction("UpdatePortrait");

        LocalBroadcastManager.getInstance(CenterUserActionFragmentActivity.this).registerReceiver(receiver,
                intentFilter);
    }

    @Override
    public void onClick(int key) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, for example after returning from the edit screen or closing
        // the dialog; when type already equals currentTabIndex only the selected states are
        // reapplied. Any exception is logged and not rethrown.
        if (hasFocus) {
            try {
                resetTabInit(type);
            } catch (Exception e) {
                LogUtils.e("e=" + e);
            }
        }
    }

    // 用户中心按钮栏的设置 0 默认广播 1 关注 2 粉丝
    private int currentTabIndex = 0;

    /**
     * Example: current tab 0, type 2 gives one transaction that hides fragments[0] and shows
     * fragments[2], then both indexes become 2. Calling with the current index only resets the
     * selected states.
     */
    public void resetTabInit(int type) {
        broadcast_fragment.setSelected(false);
        follow_fragmet.setSelected(false);
        followers_fragment.setSelected(false);
        // A value outside 0 to 2 leaves all three labels unselected.
        switch (type) {
        case 0:
            broadcast_fragment.setSelected(true);
            break;
        case 1:
            follow_fragmet.setSelected(true);
            break;
        case 2:
            followers_fragment.setSelected(true);
            break;
        }

        if (currentTabIndex != type) {
            FragmentManager mfragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mfragmentManager.beginTransaction();
            mFragmentTransaction.hide(fragments[currentTabIndex]);
            // Adds the target fragment if it is not yet in the container.
            if (!fragments[type].isAdded()) {
                mFragmentTransaction.add(R.id.fragment_container, fragments[type]);
            }
            mFragmentTransaction.show(fragments[type]).commit();
        }
        // Storing the new type makes scroll auto-loading target this tab from now on.
        this.type = type;
        currentTabIndex = type;
    }

    @Override
    public void onClick(View view) {
    }

    // 设置数字部分的字体大小
    public void setStyle(TextView text, int string_key, String str) {

        // Empty counts are shown as "0".
        if (PublicUtils.isEmpty(str)) {
            str = "0";
        }
        try {

            // getString substitutes the count into the resource template; the span covers the
            // first place the count appears. Example: text "Fans 12" with str "12" gives indexes 5
            // to 7.
            String fullStr = String.format(getResources().getString(string_key, str));

            int textStartIndex = fullStr.indexOf(str);

            int textEndInex = textStartIndex + str.length();

            // AbsoluteSizeSpan with dip true draws just the number at 17dip, leaving the rest of
            // the text at the view's size.
            SpannableStringBuilder style = new SpannableStringBuilder(fullStr);
            // 设置文字部分及样式
            style.setSpan(new AbsoluteSizeSpan(17, true), textStartIndex, textEndInex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setText(style);

        } catch (Exception e) {
            // A failure, such as the count not being found so indexOf gives -1, is only printed
            // and the view keeps its old text.
            e.printStackTrace();
        }
    }

    /**
     * POSTs action=follow with the target uid and type "1" to follow or "2" to unfollow, sending
     * the session cookie.
     */
    public void attentionApi(String uid, String type) {

        RequestParams params = new RequestParams();
        // 设置cookie
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "follow");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", type);

        // mHandler holds only the latest request handle; each call overwrites it.
        mHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                // 接口出错
                edit_bt.setEnabled(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PublicUtils.log("result: " + responseInfo.result);
                JSONObject resultObject = JSONObject.parseObject(responseInfo.result.trim());
                String errno = resultObject.getString("errno");

                // Only errno "0" updates the status; any other errno just re-enables the button.
                if (errno.equals("0")) {

                    JSONObject object = JSONObject.parseObject(resultObject.getString("data"));

                    // 更新关注关系
                    userCommonBean.follow_status = object.getString("follow_status");
                    setFollowStatus(edit_bt, userCommonBean.follow_status);

                    Intent intent = new Intent("RefreshAttention");
                    // This activity's own receiver hears the broadcast and reloads the whole
                    // profile, so counts refresh too; other local receivers of this action get it
                    // as well.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                } else {
                    edit_bt.setEnabled(true);
                }
            }
        });
    }

    /**
     * GETs action=get_user_data for uid; the response's data object holds each profile under its
     * uid as key.
     */
    public void getUserInfo(final String uid) {
        // 获取用户信息
        RequestParams params = new RequestParams();

        // 设置cookie
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addQueryStringParameter("action", "get_user_data");
        params.addQueryStringParameter("uid", uid);

        // Sets a 5000 ms cache expiry on the shared mHttpUtils, so it applies to this and later
        // requests made through it.
        mHttpUtils.configCurrentHttpCacheExpiry(5 * 1000L);// 设置缓存过期时间

        mHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET, IApplication.getHost, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opens here and is closed in both the failure and the success
                // callbacks.
                mLoadingDialog.show();

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                mLoadingDialog.close();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.close();
                PublicUtils.log("getUserInfo:" + responseInfo.result);
                JSONObject resultObject = JSONObject.parseObject(responseInfo.result.trim());
                // An errno other than "0" only closes the dialog and leaves the header unchanged.
                boolean success = resultObject.getString("errno").equals("0");

                try {
                    if (success) {

                        JSONObject datasObject = JSONObject.parseObject(resultObject.getString("data"));
                        // If data has no entry for uid, parseObject yields null and the next line
                        // throws, which the catch below turns into the user-not-found message.
                        JSONObject dataObject = JSONObject.parseObject(datasObject.getString(uid));

                        // The bean is replaced as a whole, so later reads by the edit listener and
                        // the dialog see the newest status.
                        userCommonBean = JSONObject.parseObject(dataObject.toJSONString(), UserCommonBean.class);
                        
                        // 设置下关注按钮状态
                        setFollowStatus(edit_bt, userCommonBean.follow_status);

                        img_head_portrait.setUser(userCommonBean, false);

                        displayName.setCenterGenderText(userCommonBean.real_name, userCommonBean.gender);
                        
                        topTitle.setText(userCommonBean.real_name);

                        if (!PublicUtils.isEmpty(userCommonBean.sign)) {
                            sign.setText(userCommonBean.sign);
                        } else {
                            sign.setText("无个性，不签名");
                        }

                        // Without counts, the labels keep their layout text.
                        if (userCommonBean.count != null) {

                            setStyle(likeCount, R.string.like_count, userCommonBean.count.support);
                            setStyle(broadcast_fragment, R.string.my_personal_broadcast, userCommonBean.count.share);
                            setStyle(follow_fragmet, R.string.my_personal_follow, userCommonBean.count.follow);
                            setStyle(followers_fragment, R.string.my_personal_followers, userCommonBean.count.fans);
                        }

                        // For the own profile the button text is replaced by the edit label,
                        // overriding the follow text set just above.
                        if (uid.equals(spUtils.getUserId())) {
                            isUserSelf = true;
                            edit_bt.setText(getString(R.string.my_personal_edit));
                        } else {
                            isUserSelf = false;
                        }

                    }
                } catch (Exception e) {
                    // Any parse or view error in the success path is shown as a user-not-found
                    // toast.
                    showText("用户不存在");
                }
            }
        });
    }

    ObservableScrollView.OnScrollChangedListener mScrollChangedListener = new ObservableScrollView.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {

            // The overlay tab bar appears once the content is scrolled more than 60dp.
            if (t > DisplayUtil.dip2px(CenterUserActionFragmentActivity.this, 60)) {
                mTabTop.setVisibility(View.VISIBLE);
            } else {
                mTabTop.setVisibility(View.GONE);
            }

            // Fade range: at density 2, mHeight is 364 px, so t = 182 gives alpha 182 / 364 * 255
            // = 127, and any t of 364 or more gives 255.
            int mHeight = DisplayUtil.dip2px(CenterUserActionFragmentActivity.this, 182);

            // 透明度0-255
            int alpha = (int) ((float) (Math.min(t, mHeight)) / mHeight * 255);
            // mutate gives this view its own drawable state, so the alpha change does not spread
            // to other users of the same background.
            mTabTop.getBackground().mutate().setAlpha(alpha);

            // 设置标题
            int textColor = topTitle.getTextColors().getDefaultColor();
            // Keeps the title's RGB and replaces only its alpha byte; alpha 127 puts 0x7F in the
            // top byte.
            int titleColor = (alpha << 24) | (textColor & 0x00FFFFFF);
            // 设置标题颜色
            topTitle.setTextColor(titleColor);

            // Auto-loading waits until a drag has been seen, so the programmatic scrolls to the
            // top never trigger it; once set, the flag stays true.
            if (!isTouchMove) {
                return;
            }
            // 向下滑动且接近底部时自动加载
            if (t > oldt) {
                // Fires when scrolling down within 600 px of the content's end. Example: content
                // 3000, viewport 1200, t = 1300 gives 3100, which is at least 3000, so it fires.
                if (mScrollViewMeasureHeight <= (mScrollViewHeight + t + 600)) {
                    // The callback is chosen by the current tab and skipped when that tab's
                    // fragment has not registered one.
                    switch (type) {
                    case 0:
                        if (mScrollBroadCastAutoFresh != null) {
                            mScrollBroadCastAutoFresh.onScrollBroadCastAutoFresh();
                        }
                        break;
                    case 1:
                        if (mScrollFollowAutoFresh != null) {
                            mScrollFollowAutoFresh.onScrollFollowAutoFresh();
                        }
                        break;
                    case 2:
                        if (mScrollFollowersAutoFresh != null) {
                            mScrollFollowersAutoFresh.onScrollFollowersAutoFresh();
                        }
                        break;
                    }
                }
            }

        }
    };

    /**
     * 判断是否正在拖动
     */
    private boolean isTouchMove = false;

    /**
     * Viewport and content heights, captured on each drag move for the bottom check.
     */
    private int mScrollViewHeight;
    private int mScrollViewMeasureHeight;

    /**
     * 用户操作监听
     */
    View.OnTouchListener scrollViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Child 0 is the scroll content; its measured height is the full scrollable
                // length.
                View vg = ((ObservableScrollView) v).getChildAt(0);
                mScrollViewMeasureHeight = vg.getMeasuredHeight();
                mScrollViewHeight = v.getHeight();
                isTouchMove = true;
                break;
            }
            // Returning false leaves the event to the scroll view, so scrolling still works.
            return false;
        }
    };

    Runnable mScrollPositionRunnable = new Runnable() {
        @Override
        public void run() {
            mScrollView.scrollTo(0, 0);
        }
    };

    /**
     * 监听关注状态刷新和头像更新广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction(); // 获取Intent的action

            // RefreshAttention reloads the whole profile from the server; UpdatePortrait only
            // redraws the avatar from the bean already loaded.
            if (action.equals("RefreshAttention")) { // 关注状态刷新的标识
                getUserInfo(uid);
            } else if (action.equals("UpdatePortrait")) {
                if (userCommonBean != null) {
                    img_head_portrait.setUser(userCommonBean, false);
                }
            }

        }
    };

    /**
     * One auto-load callback per tab, each set by its fragment through the setters below; a new
     * one replaces the old.
     */
    private onScrollBroadCastAutoFresh mScrollBroadCastAutoFresh = null;
    private onScrollFollowAutoFresh mScrollFollowAutoFresh = null;
    private onScrollFollowersAutoFresh mScrollFollowersAutoFresh = null;

    public interface onScrollBroadCastAutoFresh {
        public void onScrollBroadCastAutoFresh();
    }

    public void setOnScrollBroadCastFreshInterface(onScrollBroadCastAutoFresh mScrollBroadCastFresrsh) {
        this.mScrollBroadCastAutoFresh = mScrollBroadCastFresrsh;
    }

    public interface onScrollFollowersAutoFresh {
        public void onScrollFollowersAutoFresh();
    }

    public void setOnScrollFollowersFreshInterface(onScrollFollowersAutoFresh mScrollFollowersFresrsh) {
        this.mScrollFollowersAutoFresh = mScrollFollowersFresrsh;
    }

    public interface onScrollFollowAutoFresh {
        public void onScrollFollowAutoFresh();
    }

    public void setOnScrollFollowFreshInterface(onScrollFollowAutoFresh mScrollFollowFresrsh) {
        this.mScrollFollowAutoFresh = mScrollFollowFresrsh;
    }

    @Override
    protected void onDestroy() {
        // Detaching listeners and the receiver keeps late scroll events and broadcasts from
        // reaching this page once it is destroyed.
        mScrollView.setOnScrollListener(null);
        mScrollView.setOnTouchListener(null);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        // Only clears the static handle when it still points to this instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        // Records the exit event after the base teardown.
        StatService.onEvent(mContext, "200032", "200032");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(mContext, "200031", "200031");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page timing under the same page name that onPause ends it with.
        StatService.onPageStart(this, getString(R.string.center_my_page));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, getString(R.string.center_my_page));
    }

    /**
     * 设置关注按钮的状态 0 没有关注 1已关注 2相互关注
     */
    private void setFollowStatus(Button mButton, String type) {
        // Re-enabling here is how the button recovers after a successful follow or unfollow; an
        // unknown status enables it but leaves its text.
        mButton.setEnabled(true);
        PublicUtils.log("UserActionFragment:" + type);
        if (type.equals("0")) {
            // 未关注
            mButton.setText(getString(R.string.my_personal_attention));
        } else if (type.equals("1")) {
            // 已关注
            mButton.setText(getString(R.string.my_personal_attention_keep));
        } else if (type.equals("2")) {
            // 相互关注
            mButton.setText(getString(R.string.my_personal_attention_each));
        }

    }
}
