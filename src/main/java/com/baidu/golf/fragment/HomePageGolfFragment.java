/*
 * Runs the golf app's home page: it fetches the list of service cities, takes a single location
 * fix, picks the service city that matches the located city, and then loads that city's top
 * pictures and home list over the network. The current city, the top pictures and the home list
 * response are cached in a per-user database row keyed by field type. On first load a 5 s timer
 * reads those rows back and shows them. The timer is cancelled when a home list load completes, so
 * the cache only fills in when no load finished in time. The city picker, the pull-to-refresh list
 * and the top bar's scroll-driven translucency all share mCityInfo, cityInfos and
 * mLastTranslucent.
 */
package com.baidu.golf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseFragment;
import com.baidu.golf.R;
import com.baidu.golf.adapter.HomePageGolfAdapter;
import com.baidu.golf.bean.CityInfo;
import com.baidu.golf.bean.DiscoverHeaderInfo;
import com.baidu.golf.bean.DiscoverInfo;
import com.baidu.golf.bean.HomePageItem;
import com.baidu.golf.bean.HomePageParam;
import com.baidu.golf.bean.HomePageResponse;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.dbutils.AccountEntity;
import com.baidu.golf.dbutils.OrmUtils;
import com.baidu.golf.layout.HomePageGolfHeaderLayout;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.golf.widget.ServiceCityView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.event.HomePageActionEvent;
import com.baidu.skeleton.stat.SimpleReportParam;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.NetworkUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.system.SystemBarHelper;
import com.baidu.ufosdk.UfoSDK;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import library.PullToRefreshBase;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment whose view holds a pull-to-refresh list with a header layout, a city picker overlay,
 * and a top bar whose translucency is driven by scrolling.
 */
public class HomePageGolfFragment extends BaseFragment {

    /**
     * Milliseconds before the cached city, pictures and list are read back. With 5000, the cache
     * is read 5 s after delayToLoadDb unless a completed load has cleared the timer first.
     */
    private static final long DELAY_TO_LOAD_DB = 5000L;

    /**
     * Created in init as a single-thread scheduled executor; onResume calls headerLayout.start()
     * only when this executor reports it has been shut down.
     */
    public ScheduledExecutorService scheduledExecutorService;

    private RelativeLayout topRelativeLayout;

    private RelativeLayout bottomRelativeLayout;

    private ServiceCityView serviceCityView;

    private ListViewRefreshWrap mListViewRefresh;
    private HomePageGolfAdapter homeListAdapter;

    private LocationClient mLocationClient;

    private TextView homeAddress;
    
    /**
     * Service cities from the last city list response, or a single default city when that request
     * fails. Picker position i maps to index i here, and positionPlace searches it by name.
     */
    private List<CityInfo> cityInfos;

    private HomePageGolfHeaderLayout headerLayout;

    // 设置为GCJ02坐标系，这也是国内目前最常用的偏移值
    private String tempcoor = "gcj02";

    /**
     * Set in initLocation to Battery_Saving before it is passed to the location options.
     */
    private LocationClientOption.LocationMode tempMode;

    /**
     * Starts as the default city (id "1"), so getCourseInfoByCityId always has an id even before
     * the city list or a location arrives. It is later replaced by a picker choice, a location
     * match or the cached city.
     */
    private CityInfo mCityInfo = buildDefaultCityInfo();

    /**
     * Returns the translucency state last computed by the scroll listener.
     */
    public boolean getLastTranslucent() {
        return mLastTranslucent;
    }

    /**
     * Last state returned by SystemBarHelper.setTranslucentOnScroll. Opening the city picker
     * forces the bar opaque (false), and closing the picker restores this value.
     */
    private boolean mLastTranslucent = true;

    /**
     * Bound to the looper of the thread that constructs the fragment; it only posts and removes
     * mTimerRunnable.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * Reads the cached home list JSON for the current user and parses it. A missing row or parse
     * error gives null, which buildResponseMapFunc1 turns into a null list, and updateUi then
     * clears the adapter. The userId argument is not read, because loadAccountInfo looks the id up
     * itself.
     */
    private Func1<String, HomePageResponse> buildLoadMapFunc1() {
        return new Func1<String, HomePageResponse>() {
            @Override
            public HomePageResponse call(String userId) {
                HomePageResponse response = null;
                try {
                    response = JsonUtils.fromJson(HomePageResponse.class, loadAccountInfo(AccountEntity.AccountFieldType.TYPE_HOME_PAGE_LIST));
                } catch (Exception e) {
                    LogUtils.e("e=" + e);
                }
                return response;
            }
        };
    }

    /**
     * Cached top pictures are stored as a JSON array and converted to an ArrayList. With nothing
     * cached or a parse failure this returns null, and headerLayout.setData then receives null.
     */
    private Func1<String, ArrayList<DiscoverHeaderInfo>> buildAdvertLoadMapFunc1() {
        return new Func1<String, ArrayList<DiscoverHeaderInfo>>() {
            @Override
            public ArrayList<DiscoverHeaderInfo> call(String userId) {
                ArrayList<DiscoverHeaderInfo> infos = null;
                try {
                    DiscoverHeaderInfo[] tempInfos = JsonUtils.fromJson(DiscoverHeaderInfo[].class, loadAccountInfo(AccountEntity.AccountFieldType.TYPE_HOME_PAGE_TOP_PIC));
                    if (tempInfos != null) {
                        infos = new ArrayList<DiscoverHeaderInfo>();
                        infos.addAll(Arrays.asList(tempInfos));
                    }
                } catch (Exception e) {
                    LogUtils.e("e=" + e);
                }
                return infos;
            }
        };
    }

    /**
     * Parses the cached city; a null result is ignored by buildCitySubscriber, so the current city
     * stays.
     */
    private Func1<String, CityInfo> buildCityLoadMapFunc1() {
        return new Func1<String, CityInfo>() {
            @Override
            public CityInfo call(String userId) {
                CityInfo cityInfo = null;
                try {
                    cityInfo = JsonUtils.fromJson(CityInfo.class, loadAccountInfo(AccountEntity.AccountFieldType.TYPE_HOME_PAGE_CITY_INFO));
                } catch (Exception e) {
                    LogUtils.e("e=" + e);
                }
                return cityInfo;
            }
        };
    }

    /**
     * Starts three independent cache reads on the io scheduler and delivers each result on the
     * main thread. The list pipeline passes saveData=false, so showing cached data does not write
     * it back to the database.
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            String userId = SharePreferencesUtils.getInstance().getUserId();
            Observable.just(userId).subscribeOn(Schedulers.io()).map(buildCityLoadMapFunc1()).observeOn(AndroidSchedulers.mainThread()).subscribe(buildCitySubscriber());
            Observable.just(userId).subscribeOn(Schedulers.io()).map(buildAdvertLoadMapFunc1()).observeOn(AndroidSchedulers.mainThread()).subscribe(buildAdvertSubscriber());
            Observable.just(userId).subscribeOn(Schedulers.io()).map(buildLoadMapFunc1()).map(buildResponseMapFunc1(false)).observeOn(AndroidSchedulers.mainThread()).subscribe(buildSubscriber());
        }
    };

    /**
     * Removing first leaves at most one pending run, so repeated calls restart the 5 s countdown
     * instead of stacking reads.
     */
    private void delayToLoadDb() {
        clearTimer();
        mTimerHandler.postDelayed(mTimerRunnable, DELAY_TO_LOAD_DB);
    }

    private void clearTimer() {
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        disPlayView = inflater.inflate(R.layout.fragment_homepage_golf, container, false);
    }

    @Override
    public void init() {
        topRelativeLayout = (RelativeLayout) disPlayView.findViewById(R.id.top);
        mListViewRefresh = (ListViewRefreshWrap) disPlayView.findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        mListViewRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListViewRefresh.setOnWrapScrollListerner(mOnScrollListener);
        mListViewRefresh.setNotifyOnScrollToo(true);

        homeListAdapter = new HomePageGolfAdapter(mContext);
        homeListAdapter.setOnClickListener(mOnClickListener);

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        headerLayout = new HomePageGolfHeaderLayout(mContext, this);
        // The false flag makes the header non-selectable. The header still counts as a list
        // position, which onItemClickListener subtracts.
        mListViewRefresh.addHeaderView(headerLayout, false);
        mListViewRefresh.setAdapter(homeListAdapter);
        serviceCityView = (ServiceCityView) disPlayView.findViewById(R.id.home_bar_service_city);
        homeAddress = (TextView) disPlayView.findViewById(R.id.home_address);
        // The fragment itself is the listener; the ids of these two views are the cases handled in
        // onClick(int).
        homeAddress.setOnClickListener(this);
        disPlayView.findViewById(R.id.advice_reback).setOnClickListener(this);
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        initLocation();
        SystemBarHelper.initTopRelativeLayout(mContext, topRelativeLayout, true);
        bottomRelativeLayout = (RelativeLayout) disPlayView.findViewById(R.id.bottom);
        SystemBarHelper.resetRelativeLayout(mContext, topRelativeLayout, bottomRelativeLayout);
    }

    @Override
    public void setData() {
        // The first load passes true, which arms the cache timer; pull-down refresh passes false
        // and skips it.
        getLocalList(true);
    }

    /**
     * Fallback city with id "1". It serves as the initial mCityInfo and as the only list entry
     * when the city list request fails.
     */
    private CityInfo buildDefaultCityInfo() {
        CityInfo defaultCityInfo = new CityInfo();
        defaultCityInfo.id = "1";
        defaultCityInfo.name = "北京";
        return defaultCityInfo;
    }

    /**
     * Takes one of two paths. If the location client is not started, it fetches the service city
     * list, and doLocationClientStart then starts location; the location callback continues the
     * load through positionPlace. If the client is already started, it skips both steps and
     * reloads data for mCityInfo. When saveData is true, the cache timer is armed first.
     */
    public void getLocalList(boolean saveData) {
        if (saveData) {
            delayToLoadDb();
        }
        if (!mLocationClient.isStarted()) {
            httpUtils.send(HttpRequest.HttpMethod.GET, Urls.LOCAL_LIST, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On failure, a one-entry default list still starts location, so the flow goes
                    // on to positionPlace and a data load.
                    LogUtils.d("arg0=" + arg0 + ",arg1=" + arg1);
                    List<CityInfo> cityInfos = new ArrayList<CityInfo>();
                    cityInfos.add(buildDefaultCityInfo());
                    doLocationClientStart(cityInfos);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    PublicUtils.log("getLocalList:" + arg0.result);
                    JSONObject firstJO = null;
                    try {
                        firstJO = JSONObject.parseObject(arg0.result);
                    } catch (Exception e) {
                        LogUtils.e("e=" + e);
                    }
                    // An errno of "0" means the data array is mapped to CityInfo objects and
                    // location is started. Any other reply only ends the refresh indicator, so no
                    // location request or data load follows.
                    if ((firstJO != null) && firstJO.getString("errno").equals("0")) {
                        JSONArray fristarray = firstJO.getJSONArray("data");
                        doLocationClientStart(JSON.parseArray(fristarray.toJSONString(), CityInfo.class));
                    } else {
                        mListViewRefresh.onRefreshComplete();
                    }
                }
            });
        } else {
            // The client is already running, so the existing city is shown and its data reloaded
            // directly.
            updateCityInfo();
            getCourseInfoByCityId(mCityInfo.id);
        }
    }

    /**
     * Shows the city name and saves both the formatted city label and the city id in shared
     * preferences; a null city is skipped.
     */
    private void updateCityInfo() {
        if (mCityInfo != null) {
            LogUtils.d("mCityInfo=" + mCityInfo);
            homeAddress.setText(mCityInfo.name);
            spUtils.saveUserCity(mContext.getString(R.string.homepage_city_format, mCityInfo.name));
            spUtils.saveUserCityId(mCityInfo.id);
        }
    }

    // 获取服务城市信息
    private void doLocationClientStart(List<CityInfo> infos) {
        // Names are joined with a trailing comma and then split. For example, [北京, 上海] becomes
        // "北京,上海,", and split drops the trailing empty piece to give two names. Picker position i
        // therefore matches cityInfos index i as long as no name contains a comma.
        this.cityInfos = infos;
        StringBuilder builder = new StringBuilder();
        for (CityInfo temp : cityInfos) {
            builder.append(temp.name + ",");
        }
        String[] cityNames = builder.toString().split(",");
        serviceCityView.addAllCity(cityNames);
        serviceCityView.setOnSelectedListener(new ServiceCityView.setOnSelectedCity() {
            @Override
            public void onSelectedCity(int cityPos) {
                // The size check ignores picker positions with no city. The bar's scroll-driven
                // translucency is restored after any selection.
                if (cityPos < cityInfos.size()) {
                    CityInfo cityInfo = cityInfos.get(cityPos);
                    if (cityInfo != null) {
                        mCityInfo = cityInfo;
                        getCourseInfoByCityId(mCityInfo.id);
                        updateCityInfo();
                    }
                }
                SystemBarHelper.setTopRelativeLayoutTranslucent(topRelativeLayout, mLastTranslucent);
            }
        });

        // With scan span 0 this requests a single fix; the result arrives in
        // MyLocationListener.onReceiveLocation.
        mLocationClient.start();
        StatService.onEvent(mContext, "100006", "100006");
    }

    /**
     * Fires two requests that are not ordered relative to each other. One loads the course info,
     * which supplies the header pictures and saves them to the cache. The other, getHomeData,
     * loads the list.
     */
    public void getCourseInfoByCityId(String localId) {
        RequestParams params = new RequestParams();
        // 获取当前城市的打球信息
        params.addQueryStringParameter("action", "get_course_class");
        params.addQueryStringParameter("local_id", localId);

        LogUtils.d("id=" + localId);

        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.COURSE_INFO_LILST, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mListViewRefresh.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.d("getCourseInfoByCityId:" + arg0.result);
                // The refresh ends before parsing, so even an unparseable body stops the
                // indicator.
                mListViewRefresh.onRefreshFinished();
                JSONObject firstJO = null;
                try {
                    firstJO = JSONObject.parseObject(arg0.result);
                } catch (Exception e) {
                    LogUtils.d("e=" + e);
                }
                if ((firstJO != null) && firstJO.getString("errno").equals("0")) {
                    try {
                        DiscoverInfo discoverInfo = JSON.parseObject(firstJO.getJSONObject("data").toJSONString(), DiscoverInfo.class);
                        // The pictures are shown and then cached as JSON. If data or top_pic is
                        // missing, the header gets null and an empty string overwrites the cached
                        // row.
                        headerLayout.setData(discoverInfo.top_pic, true);
                        saveHomePageTopPicOnThread(JsonUtils.toJson(Object[].class, discoverInfo.top_pic.toArray()));
                    } catch (Exception e) {
                        LogUtils.e("e=" + e);
                        headerLayout.setData(null, true);
                        saveHomePageTopPicOnThread("");
                    }
                }
            }
        });

        getHomeData(localId);
    }

    /**
     * Shows the loading dialog, makes the request on the io scheduler, then saves the city and
     * response before switching to the main thread. The dialog is hidden in the subscriber's
     * onCompleted or onError.
     */
    private void getHomeData(String localId) {
        showLoadingDialog();
        Observable.just(localId).subscribeOn(Schedulers.io())
                .flatMap(buildFlatMapFunc1())
                .map(buildResponseMapFunc1(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSubscriber());
    }

    /**
     * When saveData is true, it writes the current mCityInfo and the response (even a null one) to
     * the database. This runs before observeOn, so the writes happen off the main thread. A null
     * response maps to a null list.
     */
    private Func1<HomePageResponse, List<IRecyclerItem>> buildResponseMapFunc1(final boolean saveData) {
        return new Func1<HomePageResponse, List<IRecyclerItem>>() {
            @Override
            public List<IRecyclerItem> call(HomePageResponse response) {
                if (saveData) {
                    saveAccountInfo(AccountEntity.AccountFieldType.TYPE_HOME_PAGE_CITY_INFO, JsonUtils.toJson(CityInfo.class, mCityInfo));
                    saveAccountInfo(AccountEntity.AccountFieldType.TYPE_HOME_PAGE_LIST, JsonUtils.toJson(HomePageResponse.class, response));
                }
                return (response != null ? response.transformToList(mContext) : null);
            }
        };
    }

    /**
     * Splits the stored "latitude,longitude" string, with index 1 going to localX and index 0 to
     * localY. For example, "39.9,116.4" gives localX "116.4" and localY "39.9". An empty value or
     * any other part count leaves both null. This is the same longitude-first order sendReport
     * uses.
     */
    private Func1<String, Observable<HomePageResponse>> buildFlatMapFunc1() {
        return new Func1<String, Observable<HomePageResponse>>() {
            @Override
            public Observable<HomePageResponse> call(String localId) {
                // 保存的位置格式为 "纬度,经度"
                String userLocation = spUtils.getUserLocation();
                String localX = null;
                String localY = null;
                if (!TextUtils.isEmpty(userLocation)) {
                    String[] splits = userLocation.split(",");
                    if (splits != null && splits.length == 2) {
                        localX = splits[1];
                        localY = splits[0];
                    }
                }
                return HttpRequestManager.getGolfService().getHomePageData(HttpRequestParam.toJson(new HomePageParam("", localId, localX, localY)));
            }
        };
    }

    /**
     * A new subscriber is built for each subscription, and both the network and the cache
     * pipelines use one. onCompleted cancels the pending cache read so it cannot replace fresher
     * results. onError clears the list but leaves the timer armed, so cached data may still load
     * after a failed request.
     */
    private Subscriber<List<IRecyclerItem>> buildSubscriber() {
        return new Subscriber<List<IRecyclerItem>>() {
            @Override
            public void onNext(List<IRecyclerItem> list) {
                LogUtils.d("arg0=" + list);
                updateUi(list);
            }

            @Override
            public void onCompleted() {
                clearTimer();
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable arg0) {
                PublicUtils.log("arg0=" + arg0);
                updateUi(null);
                hideLoadingDialog();
            }
        };
    }

    private Subscriber<ArrayList<DiscoverHeaderInfo>> buildAdvertSubscriber() {
        return new Subscriber<ArrayList<DiscoverHeaderInfo>>() {
            @Override
            public void onNext(ArrayList<DiscoverHeaderInfo> tempInfos) {
                // The check skips delivery until init has created the header.
                if (headerLayout != null) {
                    headerLayout.setData(tempInfos, true);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
            }
        };
    }

    private Subscriber<CityInfo> buildCitySubscriber() {
        return new Subscriber<CityInfo>() {
            @Override
            public void onNext(CityInfo cityInfo) {
                // A cached city replaces the current one and is displayed, but no data reload is
                // started from here.
                if (cityInfo != null) {
                    mCityInfo = cityInfo;
                    updateCityInfo();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
            }
        };
    }

    /**
     * observeOn(io) moves the database write off the caller's thread. A null value is skipped, but
     * an empty string is still written.
     */
    private void saveHomePageTopPicOnThread(String picJson) {
        if (picJson != null) {
            Observable.just(picJson).observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                @Override
                public void call(String picData) {
                    saveAccountInfo(AccountEntity.AccountFieldType.TYPE_HOME_PAGE_TOP_PIC, picData);
                }
            });
        }
    }

    /**
     * Called for each location fix. A fix with a city name saves "latitude,longitude" and reports
     * the coordinates. Without a city it stores an empty location, so later home requests send
     * null coordinates, and it reports nulls. positionPlace runs in both cases and triggers a data
     * load.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // 保存用户的坐标信息
            String userLocation = location.getLatitude() + "," + location.getLongitude();
            String city = location.getCity();
            LogUtils.d("userLocation=" + userLocation + ",city=" + city);
            if (!TextUtils.isEmpty(city)) {
                spUtils.saveUserLocation(userLocation);
                StatService.onEvent(mContext, "100007", "100007");
                sendReport(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            } else {
                spUtils.saveUserLocation("");
                sendReport(null, null);
            }
            positionPlace(city);

            if (!TextUtils.isEmpty(city)) {
                // interval(...).take(1) emits once after 500 ms on RxJava's computation scheduler,
                // so the location-changed event is posted from that thread rather than the main
                // thread.
                Observable.interval(500L, TimeUnit.MILLISECONDS).take(1).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long arg0) {
                        EventBus.getDefault().post(HomePageActionEvent.createHomePageActionEvent(mContext, R.id.id_location_changed));
                    }
                });
            }
        }
    }

    /**
     * Keeps one row per user id and field type ordinal. Copying an existing row's id makes
     * saveOrUpdate update that row instead of inserting a duplicate. Rows are keyed by ordinal, so
     * reordering the enum constants would map stored rows to different fields. Any exception is
     * logged and swallowed.
     */
    public void saveAccountInfo(final AccountEntity.AccountFieldType fieldType, final String fieldData) {
        try {
            LogUtils.d("fieldType=" + fieldType + ",fieldData=" + fieldData);
            DbUtils db = OrmUtils.getInstance(mContext);
            String userId = SharePreferencesUtils.getInstance().getUserId();
            AccountEntity accountEntity = new AccountEntity(userId, fieldType.ordinal(), fieldData);
            WhereBuilder builder = WhereBuilder.b("userId", "=", userId).and("fieldType", "=", fieldType.ordinal());
            AccountEntity entity = db.findFirst(Selector.from(AccountEntity.class).where(builder));
            if (entity != null) {
                accountEntity.id = entity.id;
            }
            db.saveOrUpdate(accountEntity);
        } catch (Exception e) {
            LogUtils.d("e=" + e);
        }
    }

    /**
     * Returns the stored fieldData for the current user and field type, or null when there is no
     * row or the database throws.
     */
    public String loadAccountInfo(final AccountEntity.AccountFieldType fieldType) {
        try {
            DbUtils db = OrmUtils.getInstance(mContext);
            WhereBuilder builder = WhereBuilder.b("userId", "=", SharePreferencesUtils.getInstance().getUserId()).and("fieldType", "=", fieldType.ordinal());
            AccountEntity accountEntity = db.findFirst(Selector.from(AccountEntity.class).where(builder));
            if (accountEntity != null) {
                return accountEntity.fieldData;
            }
        } catch (Exception e) {
            LogUtils.d("e=" + e);
        }
        return null;
    }

    /**
     * When online, pull-down calls getLocalList(false), which reloads without arming the cache
     * timer. When offline, it shows a toast and ends the refresh in a posted runnable, so it runs
     * after this callback returns.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!PublicUtils.isNetworkAvailable(mContext)) {
                showText(R.drawable.toast_error, "亲，网络还没有连上！！！");
                mListViewRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mListViewRefresh.onRefreshComplete();
                    }
                });
            } else {
                getLocalList(false);
            }
        }

        // init sets PULL_FROM_START, so this runs only if the mode is changed. It handles the
        // offline case only.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!PublicUtils.isNetworkAvailable(mContext)) {
                showText(R.drawable.toast_error, "亲，网络还没有连上！！！");
                mListViewRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mListViewRefresh.onRefreshComplete();
                    }
                });
            }
        }
    };

    /**
     * Each container's tag holds its list item. The first two open their content URL with
     * toSaveUrl true. The third adds the saved location and sort value 18 to its URL, sets a title
     * and passes toSaveUrl false. Nothing opens when the tag is null or the id is unknown.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = null;
            String url = null;
            boolean toSaveUrl = false;
            IRecyclerItem item = null;
            switch (v.getId()) {
                case R.id.itemContainer: {
                    item = (IRecyclerItem) v.getTag();
                    if (item != null) {
                        url = item.getString(HomePageItem.HomePageField.HPF_CONTENT_URL.name());
                        toSaveUrl = true;
                        StatService.onEvent(mContext, "100013", String.valueOf(0));
                    }
                }
                break;
                case R.id.itemContainer2: {
                    item = (IRecyclerItem) v.getTag();
                    if (item != null) {
                        url = item.getString(HomePageItem.HomePageField.HPF_CONTENT_URL2.name());
                        toSaveUrl = true;
                        StatService.onEvent(mContext, "100013", String.valueOf(1));
                    }
                }
                break;
                case R.id.itemContainer3: {
                    item = (IRecyclerItem) v.getTag();
                    if (item != null) {
                        title = mContext.getString(R.string.h5_around_recommend);
                        url = Urls.addSortToUrl(Urls.addLocationToUrl(item.getString(HomePageItem.HomePageField.HPF_CONTENT_URL3.name()), spUtils), 18);
                        toSaveUrl = false;
                        StatService.onEvent(mContext, "100013", String.valueOf(2));
                    }
                }
                break;
                default:
                    break;
            }
            if (item != null) {
                UrlBrowserUtils.startUrlBrowser(mContext, title, url, toSaveUrl, true);
            }
        }
    };

    /**
     * position counts header views, so the header count is subtracted; with one header, position 1
     * maps to data index 0. Types 4 and 3 open their own browsers. For type 0, HPF_ID holds a
     * string resource id that is compared with the section title resources.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mListViewRefresh != null && homeListAdapter != null && homeListAdapter.getListData() != null) {
                ListView listView = mListViewRefresh.getRefreshableView();
                int headerCount = listView.getHeaderViewsCount();
                IRecyclerItem item = (IRecyclerItem) homeListAdapter.getListData().get(position - headerCount);
                String url = item.getString(HomePageItem.HomePageField.HPF_CONTENT_URL.name());
                LogUtils.d("contentUrl=" + url);
                switch (item.getType()) {
                    case 4:
                        UrlBrowserUtils.startTravelPackageBrowser(mContext, url, true);
                        int index = item.getInt(HomePageItem.HomePageField.HPF_INDEX.name());
                        StatService.onEvent(mContext, "100017", String.valueOf(index));
                        break;
                    case 3:
                        UrlBrowserUtils.startHotMatchBrowser(mContext, url, true);
                        StatService.onEvent(mContext, "100015", String.valueOf(0));
                        break;
                    case 0: {
                        int id2 = item.getInt(HomePageItem.HomePageField.HPF_ID.name());
                        switch (id2) {
                            case R.string.homepage_hot_match:
                                UrlBrowserUtils.startGolfMatchBrowser(mContext, R.string.h5_hot_match, false);
                                StatService.onEvent(mContext, "100014", "100014");
                                break;
                            case R.string.homepage_hot_travel:
                                UrlBrowserUtils.startGolfTravelBrowser(mContext, R.string.homepage_hot_travel, false);
                                StatService.onEvent(mContext, "100016", "100016");
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    private ListViewRefreshWrap.OnScrollListener mOnScrollListener = new ListViewRefreshWrap.OnScrollListener() {
        @Override
        public void onScroll() {
            // Passes in the previous state and stores the returned one, which the picker handlers
            // later restore.
            mLastTranslucent = SystemBarHelper.setTranslucentOnScroll(mContext, topRelativeLayout, mListViewRefresh, mLastTranslucent);
        }
    };

    /**
     * A non-empty list goes to addAll with true. A null or empty list clears the adapter's data
     * and redraws, so an error or empty response leaves the list blank.
     */
    private void updateUi(List<IRecyclerItem> items) {
        if (homeListAdapter != null) {
            if (items != null && items.size() > 0) {
                homeListAdapter.addAll(items, true);
            } else {
                homeListAdapter.getListData().clear();
                homeListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((scheduledExecutorService != null) && (scheduledExecutorService.isShutdown())) {
            headerLayout.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        StatService.onEvent(mContext, "100004", "100004");
        return view;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.home_address:
                if (serviceCityView.isShown()) {
                    serviceCityView.setVisibility(View.GONE);
                    SystemBarHelper.setTopRelativeLayoutTranslucent(topRelativeLayout, mLastTranslucent);
                } else {
                    serviceCityView.setVisibility(View.VISIBLE);
                    StatService.onEvent(mContext, "100005", "100005");
                    SystemBarHelper.setTopRelativeLayoutTranslucent(topRelativeLayout, false);
                }
                break;
            case R.id.advice_reback:
                UfoSDK.captureScreenAndFeedback(mActivity);
                break;
            default:

                break;
        }
    }

    /**
     * Configures a single fix in battery-saving mode without GPS and with address data, so
     * location.getCity() can supply the name that positionPlace matches.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        tempMode = LocationClientOption.LocationMode.Battery_Saving;
        option.setLocationMode(tempMode);

        // 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setCoorType(tempcoor);

        // 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setScanSpan(0);

        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        // 可选，默认false,设置是否使用gps
        option.setOpenGps(false);

        // 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        option.setIgnoreKillProcess(true);

        mLocationClient.setLocOption(option);
    }

    @Override
    public void onStop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTimer();
    }

    /**
     * Returns true only when it closed a visible picker, letting a caller tell whether the picker
     * was open.
     */
    public boolean hideServiceCityView() {
        boolean isHide = false;
        if (serviceCityView != null) {
            if (serviceCityView.isShown()) {
                serviceCityView.setVisibility(View.GONE);
                isHide = true;
                SystemBarHelper.setTopRelativeLayoutTranslucent(topRelativeLayout, mLastTranslucent);
            }
        }
        return isHide;
    }

    /**
     * Picks the first service city whose name is contained in the located city; for example, a
     * located "北京市" contains "北京" and matches. With an empty city, no list or no match, it keeps
     * mCityInfo. In every case it shows the city and calls getCourseInfoByCityId exactly once.
     */
    public void positionPlace(String city) {
        // 按定位得到的城市名匹配服务城市
        if (!PublicUtils.isEmpty(city)) {
            if (cityInfos != null && cityInfos.size() > 0) {
                for (CityInfo cityInfo : cityInfos) {
                    if (city.contains(cityInfo.name)) {
                        mCityInfo = cityInfo;
                        updateCityInfo();
                        getCourseInfoByCityId(mCityInfo.id);
                        return;
                    }
                }
            }
        }
        updateCityInfo();
        getCourseInfoByCityId(mCityInfo.id);
    }

    /**
     * Builds the report from the coordinates, with longitude as localX, or from nulls. It is sent
     * only when the parameter exists and the network is available, and the reply is only logged.
     */
    private void sendReport(String localX, String localY) {
        SimpleReportParam simpleReportParam = SimpleReportParam.newInstance(mContext, localX, localY);
        LogUtils.d("simpleReportParam=" + simpleReportParam);
        if (simpleReportParam != null && NetworkUtils.isNetworkAvailable(mContext)) {
            Observable.just(HttpRequestParam.toJson(simpleReportParam)).flatMap(buildAppStartFlatFun1()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(buildAppStartSubscriber());
        }
    }

    /**
     * Wraps the report JSON in the service's sendReport call, which is subscribed on the io
     * scheduler.
     */
    private Func1<String, Observable<HttpResponseData>> buildAppStartFlatFun1() {
        return new Func1<String, Observable<HttpResponseData>>() {
            @Override
            public Observable<HttpResponseData> call(String requestData) {
                return HttpRequestManager.getGolfService().sendReport(requestData);
            }
        };
    }

    /**
     * The report result is only logged; neither success nor error changes any state.
     */
    private Subscriber<HttpResponseData> buildAppStartSubscriber() {
        return new Subscriber<HttpResponseData>() {
            @Override
            public void onNext(HttpResponseData responseData) {
                LogUtils.d("arg0=" + responseData);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
            }
        };
    }
}
