/*
 * Boots process-wide services when the application process starts, and holds shared state that
 * other code reads through static fields. onCreate records the instance and silences xUtils
 * logging. It then initializes the map, feedback, preferences, HTTP, statistics, location and
 * account SDKs, fires a cover request, and builds the device header that later usage-log posts
 * carry. Foreground and background changes drive usage reporting: entering the foreground saves a
 * start time, and leaving it posts a duration log. Requests take their cookie from the current
 * account session through getCookieInstance, and the server URLs are fixed from a system property
 * when the class loads.
 */
package com.baidu.golf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.common.util.CommonParam;
import com.baidu.golf.bean.AppDataInfo;
import com.baidu.golf.bean.AppHeaderInfo;
import com.baidu.golf.bean.AppInfo;
import com.baidu.golf.bean.AppLogInfo;
import com.baidu.golf.net.HttpHelp;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.BitmapHelp;
import com.baidu.golf.utils.CrashHandler;
import com.baidu.golf.utils.DeviceUtils;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.ufosdk.UfoSDK;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;

public class IApplication extends Application implements AppForegroundStateManager.OnAppForegroundStateChangeListener {
    private static IApplication mInstance;
    public LocationClient mLocationClient;//定位的客户端
    public MyLocationListener mMyLocationListener;//定位监听函数
    private BitmapUtils mUserBitmapUtils;
    public static Bitmap headerBitmap;
    public static AppHeaderInfo appHeaderInfo;
    public static final String Channel_ID = "baidu";
    public static final String ACTION_SILENT_SHARE = "com.baidu.intent.action.SILENT_SHARE";
    public static final String host = getDomainForServer() + "/wx/api/common?";
    public static final String getHost = getDomainForServer() + "/wx/api/query?";
    public static final String postHost = getDomainForServer() + "/wx/api/send?";
    public static int curTab = 0;
    /**
     * Holds the last cookie built by getCookieInstance; it stays empty until a session is found.
     */
    public static String COOKIE = "";
    public static String JsonObject = "";
    public static String scrore;
    /**
     * Guard for initMTJForOnce; it is static, so it spans the whole process.
     */
    public static boolean isInitMtj = false;

    public static final String REFRESH_USER_INFO = "USER_INFO_REFRESH";

    public static final String REFRESHBROADCASTLATESTFEED = "RefreshBroadCastLatestFeed";
    public static final String REFRESHBROADCASTHOTFEED = "RefreshBroadCastHotFeed";
    public static final String REFRESHBROADCASTATTENTIONFEED = "RefreshBroadCastAttentionFeed";
    public static final String REFRESHBROADCAST = "RefreshBroadCast";
    public static final String REFRESHCOMMENTLATESTFEED = "RefreshCommentLatestFeed";
    public static final String REFRESHCOMMENTHOTFEED = "RefreshCommentHotFeed";
    public static final String REFRESHCOMMENTATTENTIONTFEED = "RefreshCommentAttentionFeed";
    public static final String REFRESHCOMMENT = "RefreshComment";
    public static final String REFRESHATTENTIONLATESTFEED = "RefreshAttentionLatestFeed";
    public static final String REFRESHATTENTIONTHOTFEED = "RefreshAttentionHotFeed";
    public static final String REFRESHATTENTIONATTENTIONFEED = "RefreshAttentionAttentionFeed";
    public static final String REFRESHATTENTION = "RefreshAttention";
    public static final String REFRESHLIKELATESTFEED = "RefreshLikeLatestFeed";
    public static final String REFRESHLIKEHOTFEED = "RefreshLikeHotFeed";
    public static final String REFRESHLIKEATTENTIONFEED = "RefreshLikeAttentionFeed";
    public static final String REFRESHLIKE = "RefreshLike";

    public static final String UPDATEPORTRAIT = "UpdatePortrait";

    private void initBaiduMap() {
        //在使用 SDK 各组件之前初始化 context 信息
        SDKInitializer.initialize(this);
    }

    public static IApplication getInstance() {
        if (mInstance == null) {
            mInstance = new IApplication();
        }
        return mInstance;
    }

    public static void setInstance(IApplication mInstance) {
        IApplication.mInstance = mInstance;
    }

    public static void setJsonObject(String json) {
        JsonObject = json;
    }

    public static void setCurTab(int curTab) {
        IApplication.curTab = curTab;
    }

    /**
     * Both screen helpers use mInstance as their context, so they depend on onCreate having stored
     * it.
     */
    public static int getScreenHeight() {
        return DeviceUtils.getScreenHeight(mInstance);
    }

    public static int getScreenWidth() {
        return DeviceUtils.getScreenWidth(mInstance);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: getCover, getHeaderInfo and the screen helpers read mInstance as their
        // context.
        mInstance = this;
        initLogLevel();
        initBaiduMap();
        UfoSDK.init(getApplicationContext());
        UfoSDK.openLogcatSwitch();

        // Preferences and the HTTP client are set up before getCover, which reads the saved cover
        // version and sends through HttpHelp.
        SharePreferencesUtils.init(this);

        HttpHelp.initHttpUtils();

        initMTJForOnce(this);

        // The client is given the listener below, which only logs each result; onCreate registers
        // it but does not start it.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数

        initSapiAccountManager();

        getCover();

        registerShareListeners();

        // Built after the services above, and the foreground listener is added only afterwards, so
        // duration posts carry a filled header.
        appHeaderInfo = getHeaderInfo();

        AppForegroundStateManager.getInstance().addListener(this);

        CrashHandler.getInstance().init(this);

        TypeFacePingRegular = Typeface.createFromAsset(getAssets(), "fonts/PingFangRegular.ttf");

        // Replaces the platform's static MONOSPACE typeface through reflection, so any view asking
        // for monospace gets the loaded font; if the field is missing or cannot be set, the error
        // is printed and the default stays.
        try {
            // 改变系统内置字体
            Field f = Typeface.class.getDeclaredField("MONOSPACE");
            f.setAccessible(true);
            f.set(null, TypeFacePingRegular);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Typeface TypeFacePingRegular;

    private void initSapiAccountManager() {
        // All four SMS-login switches are turned on; the whole configuration is built again each
        // time onReceiveShare calls this method.
        SapiConfiguration.SmsLoginConfig config = new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.ON, Switch.ON,
                Switch.ON);
        SapiConfiguration sapiConfiguration = new SapiConfiguration.Builder(this)
                .initialShareStrategy(LoginShareStrategy.SILENT)
                .setProductLineInfo("golf", "1", "YOUR_PRODUCT_LINE_SECRET").debug(true)
                .setRuntimeEnvironment(getDomainForPassport()).smsLoginConfig(config).build();
        SapiAccountManager.getInstance().init(sapiConfiguration);
    }

    /**
     * The system property golf.server points the app at another server.
     */
    public static String getDomainForServer() {
        return System.getProperty("golf.server", "http://server.example");
    }


    public static String getDomainForSunServer() {
        return getDomainForServer();
    }

    private static Domain getDomainForPassport() {
        return Domain.DOMAIN_ONLINE;
    }

    /**
     * Returns null when there is no account manager or no logged-in session.
     */
    public static String getBduss() {
        if (SapiAccountManager.getInstance() != null) {
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            if (account != null) {
                return account.bduss;
            }
        }
        return null;
    }

    public static String getCookieInstance() {
        // Rebuilds the cookie from the current session on each call, e.g. a session whose bduss is
        // abc gives BDUSS=abc; without a session the previously stored value is returned, which is
        // empty until a session has been seen.
        if (COOKIE != null && SapiAccountManager.getInstance() != null) {
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            if (account != null) {
                COOKIE = "BDUSS=" + account.bduss;
                return COOKIE;
            }
        }
        return COOKIE;
    }

    /**
     * Fetches a new BitmapUtils from BitmapHelp on every call and keeps only the latest in
     * mUserBitmapUtils.
     */
    public BitmapUtils getUserPictureBitmapUtils() {
        mUserBitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
        return mUserBitmapUtils;
    }


    /**
     * 百度统计初始化
     */
    public static void initMTJForOnce(Context context) {
        // The flag is set before the SDK calls, so any later call skips setup entirely; the
        // channel is always Channel_ID.
        if (!isInitMtj) {
            isInitMtj = true;
            StatService.setAppKey("YOUR_MTJ_APP_KEY");
            StatService.setOn(context, 1);
            StatService.setAppChannel(context, Channel_ID, true);
            // 调试的时候可以开启，但是正式发布一定要关闭
            StatService.setDebugOn(false);
        }
    }

    /**
     * 实现定位回调
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getCity());

                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-support@mail.example，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

            }
            Log.i("BaiduLocationApiDem", sb.toString());
        }
    }

    /**
     * Collects device and app identifiers into one header, using mInstance as context; screen
     * sizes are stored as strings, e.g. a height of 1920 pixels becomes "1920".
     */
    public AppHeaderInfo getHeaderInfo() {
        AppHeaderInfo appHeaderInfo = new AppHeaderInfo();
        appHeaderInfo.cuid = CommonParam.getCUID(mInstance);
        appHeaderInfo.ov = DeviceUtils.getSystemVersion();
        appHeaderInfo.sv = PublicUtils.getVersion(mInstance);
        appHeaderInfo.int_sv = PublicUtils.getIntVersion(mInstance);
        appHeaderInfo.manu = DeviceUtils.getManufacturer();
        appHeaderInfo.mb = DeviceUtils.getDeviceModel();
        appHeaderInfo.ch = Channel_ID;
        appHeaderInfo.sh = String.valueOf(DeviceUtils.getScreenHeight(mInstance));
        appHeaderInfo.sw = String.valueOf(DeviceUtils.getScreenWidth(mInstance));
        // The network type is read once here, so the static header keeps the type seen at startup.
        appHeaderInfo.net_type = PublicUtils.getNetWorkType(mInstance);
        return appHeaderInfo;

    }

    /**
     * Sends the usage duration as a JSON log: the static header goes in head and the duration
     * string in log.data.time, posted to postHost with action instant_log. Results are only logged
     * and failures are ignored.
     */
    public void postAppDuration() {
        String dua = PublicUtils.getAPPDuration();
        AppInfo appInfo = new AppInfo();
        AppLogInfo appLogInfo = new AppLogInfo();
        appInfo.head = appHeaderInfo;
        appInfo.log = appLogInfo;
        // data must be set before the next line, which writes through appInfo.log into this same
        // AppLogInfo.
        appLogInfo.data = new AppDataInfo();
        appInfo.log.data.time = dua;
        String json = JSONObject.toJSONString(appInfo);
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "instant_log");
        params.addBodyParameter("log", json);
        HttpHelp.getHttpUtils(mInstance).send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();


            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtils.d(responseInfo.result);
                    // An errno of "0" marks success but triggers nothing further; a response
                    // without errno throws here and is logged by the catch.
                    if (JSONObject.parseObject(responseInfo.result).getString("errno").equals("0")) {

                    }
                } catch (Exception e) {
                    LogUtils.d("e=" + e);
                }
            }
        });
    }

    /**
     * 启动页广告：带上已有的版本去取，有新的就存下，下次 WelcomeAdActivity 显示
     */
    private void getCover() {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addQueryStringParameter("version", SharePreferencesUtils.getInstance().getCoverVersion());
        HttpHelp.getHttpUtils(mInstance).send(HttpRequest.HttpMethod.GET, Urls.GET_COVER, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject data = JSONObject.parseObject(responseInfo.result).getJSONObject("data");
                    // Saves only when data holds a cover object; the object is stored as its JSON
                    // text together with the new version, which the next request sends back. Parse
                    // errors are logged and leave the saved cover unchanged.
                    if (data != null && data.getJSONObject("cover") != null) {
                        SharePreferencesUtils.getInstance().saveCover(data.getString("cover"));
                        SharePreferencesUtils.getInstance().saveCoverVersion(data.getString("version"));
                    }
                } catch (Exception e) {
                    LogUtils.d("e=" + e);
                }
            }
        });
    }

    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState appForegroundState) {
        // Entering the foreground stores the current time in preferences; any other state posts
        // the usage duration.
        if (AppForegroundStateManager.AppForegroundState.IN_FOREGROUND == appForegroundState) {
            SharePreferencesUtils.getInstance().saveAppStartTime(System.currentTimeMillis());
        } else {
            postAppDuration();
        }
    }

    /**
     * 初始化日志级别
     */
    private void initLogLevel() {
        // Turns off xUtils verbose, debug, info and warning logs, so the LogUtils.d calls in the
        // request callbacks print nothing; skeleton HTTP debugging is switched off too.
        LogUtils.allowV = false;
        LogUtils.allowD = false;
        LogUtils.allowI = false;
        LogUtils.allowW = false;
        com.baidu.skeleton.util.Constants.DEBUG_HTTP = false;
    }

    private void registerShareListeners() {
        // 静默分享接收监听器
        SapiAccountManager.registerSilentShareListener(new SapiAccountManager.SilentShareListener() {

            @Override
            public void onSilentShare() {

                // Broadcasts the silent-share action to any registered receivers, then unregisters
                // so the listener fires at most once per registration.
                Intent intent = new Intent(ACTION_SILENT_SHARE);
                sendBroadcast(intent);
                SapiAccountManager.unregisterSilentShareListener();
            }

        });

        // 分享型账户登录接收监听器
        SapiAccountManager.registerReceiveShareListener(new SapiAccountManager.ReceiveShareListener() {

            @Override
            public void onReceiveShare() {
                // A shared login arrived, so the account manager is initialized again with a
                // freshly built configuration.
                initSapiAccountManager();
            }

        });
    }
}
