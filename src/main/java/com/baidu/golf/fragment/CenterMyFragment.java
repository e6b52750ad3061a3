/*
 * Builds the personal-center screen. init caches the header views, setData wires every row to a
 * click listener and registers a local broadcast receiver, and onResume runs a login check. When
 * the account manager reports a logged-in user, getPersonalInfo sends a GET with the app cookie.
 * On errno "0" it fills in the name, counters and avatar, keeps the parsed user in userCommonBean
 * and saves it through spUtils. Every row listener first refuses to act without network, and the
 * account and counter rows also need userCommonBean, calling doUserInfoCheck while it is still
 * null. The receiver repeats the fetch for either of its two actions and is unregistered in
 * onDestroy.
 */
package com.baidu.golf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseFragment;
import com.baidu.golf.Constants;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.CenterCoachActivity;
import com.baidu.golf.activity.CenterDraftActivity;
import com.baidu.golf.activity.CenterMyCollectActivity;
import com.baidu.golf.activity.CenterStudentManagerActivity;
import com.baidu.golf.activity.CenterUpdateAccountInfoActivity;
import com.baidu.golf.activity.CenterUserActionFragmentActivity;
import com.baidu.golf.activity.MessgeActivity;
import com.baidu.golf.activity.MyGradeActivity;
import com.baidu.golf.activity.PromCodeActivity;
import com.baidu.golf.activity.ShareNewDialogActivity;
import com.baidu.golf.activity.setting.SettingActivity;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.bundle.zxing.QRCodeActivity;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.net.Urls;
import com.baidu.golf.passport.LoginActivity;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.GenderTextView;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.baidu.skeleton.widget.system.SystemBarHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class CenterMyFragment extends BaseFragment
{
    private GenderTextView displyName;
    private TextView broadCastCount;
    private TextView followCount;
    private TextView followersCount;
    private RelativeLayout topRelativeLayout;
    /**
     * The network check runs before the login check, so an offline tap never reaches the login
     * screen. A logged-in user whose bean has not arrived yet gets another fetch instead of the
     * editor.
     */
    OnClickListener accountManagerClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100047", "100047");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            boolean isLogin = SapiAccountManager.getInstance().isLogin();
            if (isLogin)
            {
                if (null != userCommonBean)
                {
                    CenterUpdateAccountInfoActivity.startActivity(mContext, userCommonBean);
                }
                else
                {
                    doUserInfoCheck();
                }
            }
            else
            {
                goNext(LoginActivity.class);
            }
        }

    };
    /**
     * The broadcast, follow and followers rows all open the same activity with the cached uid,
     * differing only in the integer 0, 1 or 2. There is no login check here: a null bean, meaning
     * not yet fetched or logged out, sends the tap to doUserInfoCheck, which either fetches again
     * or takes the relogin path.
     */
    OnClickListener broadCastClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100048", "100048");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            if (null != userCommonBean)
            {
                CenterUserActionFragmentActivity.startActivity(mContext, 0, userCommonBean.uid);
            }
            else
            {
                doUserInfoCheck();
            }
        }

    };
    OnClickListener followClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100049", "100049");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            if (null != userCommonBean)
            {
                CenterUserActionFragmentActivity.startActivity(mContext, 1, userCommonBean.uid);
            }
            else
            {
                doUserInfoCheck();
            }
        }
    };
    OnClickListener followersClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100050", "100050");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            if (null != userCommonBean)
            {
                CenterUserActionFragmentActivity.startActivity(mContext, 2, userCommonBean.uid);
            }
            else
            {
                doUserInfoCheck();
            }
        }
    };
    /**
     * The draft, collect, student and coach rows need only network, not a login state or the
     * cached bean, before their activity starts.
     */
    OnClickListener myDraftoClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100051", "100051");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            goNext(CenterDraftActivity.class);
        }
    };
    OnClickListener myCollectcClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100052", "100052");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            goNext(CenterMyCollectActivity.class);
        }
    };
    /**
     * Orders and coupons open through SkeletonUtils frame activities chosen by RawType; the coupon
     * screen also gets the intent from CenterMyCouponsFragment.buildIntent called with true.
     */
    OnClickListener myCourseOrderClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100053", "100053");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_CENTER_MY_ORDERS);
        }
    };
    OnClickListener myFavorableClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100054", "100054");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_CENTER_MY_COUPONS,
                    CenterMyCouponsFragment.buildIntent(mContext, true));
        }
    };
   
    OnClickListener studentManagerClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            StatService.onEvent(mContext, "100055", "100055");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            goNext(CenterStudentManagerActivity.class);
        }
    };
    /**
     * Unlike its neighbours, this listener records no stats event before the network check.
     */
    OnClickListener appCoachClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            goNext(CenterCoachActivity.class);
        }
    };
    /**
     * The same instance is set on the top-bar action button in initActionListener and on the
     * settings row in setData, so both taps log the same event.
     */
    OnClickListener settingClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            StatService.onEvent(mContext, "100056", "100056");
            if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, "亲，网络断了！！！");
                return;
            }
            goNext(SettingActivity.class);
        }
    };

    /**
     * Null until the first successful user-info response. A later success replaces it entirely,
     * while a failed or non-zero response leaves the previous value, which the click listeners
     * keep using.
     */
    private UserCommonBean userCommonBean = null;

    private AvasterPictureView headerImage;

    /**
     * The inflated root is kept in disPlayView, and every later findViewById in this class
     * searches it, so this must run before init and setData.
     */
    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        disPlayView = inflater.inflate(R.layout.fragment_pc, group, false);
    }

    /**
     * Caches the header views that doUserInfoCheck and getPersonalInfo write to. Those methods
     * read these fields directly, so they depend on this having run first.
     */
    @Override
    public void init()
    {
        headerImage = (AvasterPictureView) disPlayView.findViewById(R.id.img_head_portrait);
        displyName = (GenderTextView) disPlayView.findViewById(R.id.displyName);
        broadCastCount = (TextView) disPlayView.findViewById(R.id.broadcast_count);
        followCount = (TextView) disPlayView.findViewById(R.id.follow_count);
        followersCount = (TextView) disPlayView.findViewById(R.id.followers_count);
        topRelativeLayout = (RelativeLayout) disPlayView.findViewById(R.id.top);
        SystemBarHelper.initTopRelativeLayout(mContext, topRelativeLayout, false);
        initActionListener();
    }
    private void initActionListener()
    {
        // Guards against a missing root view; setData below uses disPlayView without such a check.
        if(null!=disPlayView)
        {
            disPlayView.findViewById(R.id.actionSetting).setOnClickListener(settingClickListener);
        }
    }
    /**
     * Ties each row id to its listener, then registers the receiver. This registration is paired
     * with the single unregister in onDestroy.
     */
    @Override
    public void setData()
    {
        disPlayView.findViewById(R.id.personal_info).setOnClickListener(accountManagerClickListener);
        disPlayView.findViewById(R.id.broadcast).setOnClickListener(broadCastClickListener);
        disPlayView.findViewById(R.id.follow).setOnClickListener(followClickListener);
        disPlayView.findViewById(R.id.followers).setOnClickListener(followersClickListener);
        disPlayView.findViewById(R.id.draft_box).setOnClickListener(myDraftoClickListener);
        disPlayView.findViewById(R.id.my_collect).setOnClickListener(myCollectcClickListener);
        disPlayView.findViewById(R.id.course_order).setOnClickListener(myCourseOrderClickListener);
        disPlayView.findViewById(R.id.my_favourable).setOnClickListener(myFavorableClickListener);
        disPlayView.findViewById(R.id.student_manager).setOnClickListener(studentManagerClickListener);
        disPlayView.findViewById(R.id.application_coach).setOnClickListener(appCoachClickListener);
        disPlayView.findViewById(R.id.setting).setOnClickListener(settingClickListener);

        // These six rows share one listener that branches on the view id, so a row added here also
        // needs a case in that switch.
        disPlayView.findViewById(R.id.myHeroProfile).setOnClickListener(mOnClickListener);
        disPlayView.findViewById(R.id.myScores).setOnClickListener(mOnClickListener);
        disPlayView.findViewById(R.id.inviteFriend).setOnClickListener(mOnClickListener);
        disPlayView.findViewById(R.id.qrCodeScan).setOnClickListener(mOnClickListener);
        disPlayView.findViewById(R.id.myMessage).setOnClickListener(mOnClickListener);
        disPlayView.findViewById(R.id.myGrade).setOnClickListener(mOnClickListener);
        // The QR row is hidden when Constants.isOnline() is true and shown otherwise. It stays
        // wired either way, but a GONE view receives no taps.
        disPlayView.findViewById(R.id.qrCodeScan).setVisibility(Constants.isOnline() ? View.GONE : View.VISIBLE);
        
        // Both action strings must match the checks in receiver.onReceive; a local broadcast with
        // either one makes the fragment fetch the user info again.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("RefreshAttention");
        mFilter.addAction("USER_INFO_REFRESH");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, mFilter);
    }

    /**
     * One listener shared by six rows, dispatched on view id. The network check runs first for
     * all of them.
     */
    OnClickListener mOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// Unlike the named listeners above, this one takes its network-down text from a string
        	// resource.
        	if (!PublicUtils.isNetworkAvailable(mContext))
            {
                showText(R.drawable.toast_error, mContext.getString(R.string.network_disconnected));
                return;
            }
            // An id with no case here does nothing, and of these rows only myScores logs a stats
            // event.
            switch (v.getId())
            {
                case R.id.myHeroProfile:
                    UrlBrowserUtils.startUrlBrowser(mContext, mContext.getString(R.string.my_hero_profile), Urls.H5_HERO_PROFILE, true, false);
                    break;
                case R.id.myScores:
                    SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_SCORE_CARD_LIST);
                    StatService.onEvent(mContext, "100060", "100060");
                    break;
                case R.id.inviteFriend:
                    // 邀请好友：优惠码页面，onInviteFriend 分享的较完整的一份
                    goNext(PromCodeActivity.class);
                    break;
                case R.id.qrCodeScan:
                    onQrCodeScan();
                    break;
                case R.id.myMessage:
                    goNext(MessgeActivity.class);
                    break;
                case R.id.myGrade:
                    goNext(MyGradeActivity.class);
                    break;
            }
        }
    };
    
    /**
     * Starts the scanner with an explicit intent through SkeletonUtils.startCommonActivity rather
     * than through goNext.
     */
    private void onQrCodeScan()
    {
        Intent intent = new Intent(mContext, QRCodeActivity.class);
        SkeletonUtils.startCommonActivity(mContext, intent);
    }

    private void onInviteFriend()
    {
        String invite_url = "http://dwz.cn/3jTYXW";
        ShareNewDialogActivity.startActivity(mContext, 0, invite_url,
                mContext.getString(R.string.invite_friend_title),
                mContext.getString(R.string.invite_friend_content), null);
    }

    /**
     * Runs on every resume, so coming back from the editor, login or settings screens refreshes
     * the header.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        doUserInfoCheck();
    }

    /**
     * Also called by the listeners while userCommonBean is null. When logged in, it sets the
     * avatar border and fetches. When logged out, it shows the login prompt and sign-in image and
     * then calls logoutAndRelogin. Because onResume calls it, a logged-out user meets that path
     * each time the fragment resumes.
     */
    private void doUserInfoCheck()
    {
        boolean isLogin = SapiAccountManager.getInstance().isLogin();
        LogUtils.d("isLogin=" + isLogin);
        if (isLogin)
        {
            headerImage.setBorderColor(getResources().getColor(R.color.shadow_color));
            headerImage.setBorderWidth((int) getResources().getDimension(R.dimen.center_portraigt_border_width));
            getPersonalInfo();
        }
        else
        {
            displyName.setText(getString(R.string.immediately_login));
            headerImage.setUserResource(R.drawable.center_sign_in);
            logoutAndRelogin();
        }
    }

    /**
     * Shows the login-expired toast, then hands over to SettingActivity.logoutAndRelogin. It is
     * reached from doUserInfoCheck when logged out, and from the fetch when the server reports an
     * unlogged errno.
     */
    private void logoutAndRelogin()
    {
        WidgetUtils.showToast(mContext, R.string.login_expired_relogin_please);
        SettingActivity.logoutAndRelogin();
    }

    /**
     * Keeps the view built by the base class and only adds the screen-open stats event.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        View v = super.onCreateView(inflater, group, bundle);
        StatService.onEvent(mContext, "100046", "100046");
        return v;
    }
    
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, final Intent intent)
        {
            String action = intent.getAction();
            // Repeats the filter's two actions; both lead to the same fetch.
            if (action.equals("RefreshAttention") || action.equals("USER_INFO_REFRESH"))
            {
                getPersonalInfo();
            }
        }
    };

    /**
     * Asynchronous: the method returns at once, and the views and userCommonBean change later
     * inside the callback. A call before init has run would fail when the callback reaches the
     * null view fields.
     */
    public void getPersonalInfo()
    {
        RequestParams rp = new RequestParams();
        rp.addHeader("Cookie", IApplication.getCookieInstance());
        // 5 * 1000 ms sets a five-second cache expiry on this client, so two fetches within five
        // seconds, such as a resume followed by a refresh broadcast, may reuse the cached
        // response.
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_USER_INFO, rp, new RequestCallBack<String>()
        {

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // A failed request is only logged; the views and userCommonBean keep their earlier
                // values.
                LogUtils.d("arg0=" + error);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtils.d("arg0=" + responseInfo);
                try
                {
                    // The body is trimmed before parsing. fastjson's getString turns a numeric 0
                    // into "0" as well, so either form passes the check below. If errno is absent,
                    // getString returns null and the equals call throws into the catch.
                    String result = responseInfo.result.trim();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String errno = jsonObject.getString("errno");
                    if (errno.equals("0"))
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        userCommonBean = JSONObject.parseObject(data.toString(), UserCommonBean.class);
                        // real_name wins when it is not empty. For example, real_name "" and name
                        // "abc" shows "abc", together with the gender.
                        if (!PublicUtils.isEmpty(userCommonBean.real_name))
                        {
                            displyName.setCenterGenderText(userCommonBean.real_name, userCommonBean.gender);
                        }
                        else
                        {
                            displyName.setCenterGenderText(userCommonBean.name, userCommonBean.gender);
                        }
                        // The counters are updated only when the count object is present;
                        // otherwise the previous texts stay.
                        if (null != userCommonBean.count)
                        {
                            broadCastCount.setText(userCommonBean.count.share);
                            followCount.setText(userCommonBean.count.follow);
                            followersCount.setText(userCommonBean.count.fans);
                        }
                        headerImage.setUser(userCommonBean, false);
                        // Saving happens after the views are updated, so an exception thrown while
                        // setting a view skips saving the uid and the raw data JSON.
                        spUtils.saveUserId(userCommonBean.uid);
                        spUtils.saveUserJSon(data.toJSONString());
                    }
                    else if (HttpResponseData.isUnloginError(errno))
                    {
                        logoutAndRelogin();
                    }
                }
                catch (Exception e)
                {
                    LogUtils.e("e=" + e);
                }
            }
        });
    }

    /**
     * Left empty: clicks in this fragment go through the OnClickListener fields, not through this
     * id-based hook.
     */
    @Override
    public void onClick(int id)
    {
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before super.onDestroy, matching the registration made in setData.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onDestroy();
    }
    
}
