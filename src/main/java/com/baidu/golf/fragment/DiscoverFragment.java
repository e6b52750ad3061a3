/*
 * Builds the home screen: a pull-to-refresh list of course classes for one city, a rotating
 * picture header above it, and a city picker. setData calls getLocalList, which, while the
 * location client is stopped, loads the city list, fills the picker and starts location; the
 * location callback passes the found city to positionPlace, which matches it against that list,
 * stores the city and loads its courses through getCourseInfoByCityId. While location is running,
 * a refresh only reloads courses for the current city id. onStop stops location and the header
 * executor, onResume restarts the header, and onDestroy removes the location listener.
 */
package com.baidu.golf.fragment;

import android.os.Bundle;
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
import com.baidu.golf.activity.DiscoverCourseDetailActivity;
import com.baidu.golf.adapter.DiscoverListAdapter;
import com.baidu.golf.bean.CityInfo;
import com.baidu.golf.bean.DiscoverInfo;
import com.baidu.golf.bean.DiscoverItemInfo;
import com.baidu.golf.layout.DiscoverHeaderLayout;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.golf.widget.ServiceCityView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.ufosdk.UfoSDK;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import library.PullToRefreshBase;

/**
 * 首页 Fragment
 */
public class DiscoverFragment extends BaseFragment {

    private ListViewRefreshWrap mListViewRefresh;// 列表
    private DiscoverListAdapter homeListAdapter;// 列表数据适配器
    private ServiceCityView serviceCityView;// 城市选择控件
    private TextView home_address;
    private RelativeLayout topRelativeLayout;

    private List<CityInfo> cityInfos;
    private String mCityId;// 当前定位的城市id
    private DiscoverHeaderLayout headerLayout;
    /**
     * Created in init and replaced by headerLayout.start(). onStop shuts it down; onResume then
     * calls headerLayout.start() again.
     */
    public ScheduledExecutorService scheduledExecutorService;// 头部图片自动转换任务

    private LocationClient mLocationClient;
    private final MyLocationListener mLocationListener = new MyLocationListener();
    private LocationClientOption.LocationMode tempMode;
    private String tempcoor = "gcj02";

    /**
     * 首页加载xml
     */
    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        disPlayView = inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void init() {
        topRelativeLayout = (RelativeLayout) disPlayView.findViewById(R.id.top);
        mListViewRefresh = (ListViewRefreshWrap) disPlayView.findViewById(R.id.pull_refresh_list);
        // 添加下拉刷新
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        // Only pull-down is enabled, so the list offers no load-more.
        mListViewRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 列表数据
        homeListAdapter = new DiscoverListAdapter(mContext);
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 添加头部广告
        headerLayout = new DiscoverHeaderLayout(mContext, this);
        // The header is added before setAdapter, so list positions include it; onItemClickListener
        // subtracts it.
        mListViewRefresh.addHeaderView(headerLayout, false);
        mListViewRefresh.setAdapter(homeListAdapter);

        serviceCityView = (ServiceCityView) disPlayView.findViewById(R.id.home_bar_service_city);
        home_address = (TextView) disPlayView.findViewById(R.id.home_address);
        home_address.setOnClickListener(this);
        disPlayView.findViewById(R.id.advice_reback).setOnClickListener(this);

        // The location client is shared through mApplication. The same listener is registered on
        // every run of init, so it is there once; onDestroy removes it.
        mLocationClient = mApplication.mLocationClient; // 声明LocationClient类
        mLocationClient.registerLocationListener(mLocationListener);
        initLocation();

    }

    /**
     * 设置数据
     */
    @Override
    public void setData() {
        getLocalList();
    }

    /**
     * 获取本地所有城市列表
     */
    public void getLocalList() {
        // A stopped client means the city list has not been loaded since the last onStop, so it is
        // fetched first, and starting location is the last step of that path.
        if (!mLocationClient.isStarted()) {
            httpUtils.send(HttpRequest.HttpMethod.GET, Urls.LOCAL_LIST, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mListViewRefresh.onRefreshComplete();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // 获取当前城市列表信息
                    PublicUtils.log("getLocalList:" + arg0.result);
                    JSONObject result = JSONObject.parseObject(arg0.result);

                    if (result.getString("errno").equals("0")) {
                        JSONArray array = result.getJSONArray("data");
                        cityInfos = JSON.parseArray(array.toJSONString(), CityInfo.class);

                        // Names are joined with a trailing comma and split again, and split drops
                        // the trailing empty piece: cities A and B give "A,B," and then two names.
                        // An empty list gives one empty name, and selecting it does nothing
                        // because index 0 is not below size 0.
                        StringBuilder builder = new StringBuilder();
                        for (CityInfo cityinfo : cityInfos) {
                            builder.append(cityinfo.name + ",");
                        }
                        String[] citynames = builder.toString().split(",");
                        serviceCityView.addAllCity(citynames);
                        serviceCityView
                                .setOnSelectedListener(new ServiceCityView.setOnSelectedCity() {
                                    @Override
                                    public void onSelectedCity(int selectedindex) {
                                        if (selectedindex < cityInfos.size()) {
                                            CityInfo cityinfo = cityInfos.get(selectedindex);
                                            mCityId = cityinfo.id;
                                            // Stores the name with the same suffix positionPlace
                                            // appends, while the label shows the bare name.
                                            spUtils.saveUserCity(cityinfo.name + "市");
                                            spUtils.saveUserCityId(cityinfo.id);
                                            getCourseInfoByCityId(cityinfo.id);
                                            home_address.setText(cityinfo.name);
                                        }
                                    }
                                });
                        // Location starts only after cityInfos is set, so positionPlace has a list
                        // to match the located city against.
                        mLocationClient.start();
                    } else {
                        // A non-zero errno only ends the refresh; the picker and list keep their
                        // old content.
                        mListViewRefresh.onRefreshComplete();
                    }

                }
            });
        } else {// 如果已经开始定位那么执行本地定位
            // With no city picked or located yet, the default city label is shown and city id "1"
            // is loaded.
            if (PublicUtils.isEmpty(mCityId)) {
                home_address.setText("北京");
                getCourseInfoByCityId("1");
            } else {
                getCourseInfoByCityId(mCityId);
            }
        }
    }

    public void getCourseInfoByCityId(String cityId) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "get_course_class");
        params.addQueryStringParameter("local_id", cityId);

        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.COURSE_INFO_LILST, params,
                new RequestCallBack<String>() {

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
                        PublicUtils.log("getLocalList:" + arg0.result);
                        mListViewRefresh.onRefreshFinished();

                        JSONObject result = JSONObject.parseObject(arg0.result);
                        // On a non-zero errno nothing changes; if the data cannot be parsed or
                        // applied, the list is emptied instead of keeping stale rows.
                        if (result.getString("errno").equals("0")) {
                            try {
                                JSONObject data = result.getJSONObject("data");
                                DiscoverInfo discoverInfo = JSON.parseObject(data.toJSONString(),
                                        DiscoverInfo.class);

                                headerLayout.setData(discoverInfo.top_pic, true);
                                homeListAdapter.addAll(discoverInfo.list, true);
                            } catch (Exception e) {
                                homeListAdapter.listData.clear();
                                homeListAdapter.notifyDataSetChanged();
                            }

                        }

                    }
                });
    }

    /**
     * 下拉刷新
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without a network the refresh is ended without a request; posting it to the view's
            // queue ends it after this callback returns rather than inside it.
            if (!PublicUtils.isNetworkAvailable(mContext)) {
                showText(R.drawable.toast_error, "亲，网络还没有连上！！！");
                mListViewRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mListViewRefresh.onRefreshComplete();
                    }
                });
            } else {
                getLocalList();
            }
        }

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

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the list's header views, so they are subtracted: with one header,
            // position 3 is adapter item 2. Items with an empty class_id open nothing.
            int headerViewsCount = mListViewRefresh.getRefreshableView().getHeaderViewsCount();
            DiscoverItemInfo discoverItemInfo = (DiscoverItemInfo) homeListAdapter.getListData().get(
                    position - headerViewsCount);
            if (!TextUtils.isEmpty(discoverItemInfo.class_id)) {
                DiscoverCourseDetailActivity.startActivity(mContext, discoverItemInfo.class_id);
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (scheduledExecutorService != null) {
            // Only a shut-down executor is replaced, so the first resume after init keeps the one
            // created there.
            if (scheduledExecutorService.isShutdown()) {
                headerLayout.start();
            }

        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(int id) {
        switch (id) {
        // FeedBack
            case R.id.advice_reback:
                UfoSDK.captureScreenAndFeedback(mActivity);
                break;

            // 首页城市切换
            case R.id.home_address:
                // isShown also needs every parent visible; whenever it is false the picker is made
                // visible.
                if (serviceCityView.isShown()) {
                    serviceCityView.setVisibility(View.GONE);
                } else {
                    serviceCityView.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Saves the coordinates as "latitude,longitude" before resolving the city.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // 保存定位坐标
            spUtils.saveUserLocation(location.getLatitude() + "," + location.getLongitude());
            positionPlace(location.getCity());// 定位并且获取当前位置

        }
    }

    /**
     * Applied once in init, before getLocalList starts the client; the address option is what lets
     * onReceiveLocation read a city name.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        tempMode = LocationClientOption.LocationMode.Battery_Saving;
        option.setLocationMode(tempMode);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(tempcoor);// 可选，默认gcj02，设置返回的定位结果坐标系
        int span = 0;

        option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(false);// 可选，默认false,设置是否使用gps,如果设置为true，那么在室外的时候将用定位精度在10米的GPS
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);// 可选，默认false，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死,如果没主动调stop，并不会影响app退出
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onStop() {
        // 关闭定位
        mLocationClient.stop();
        // Stopping the client here makes the next getLocalList reload the city list and locate
        // again.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mLocationClient.unRegisterLocationListener(mLocationListener);
        super.onDestroy();
    }

    /**
     * 根据定位的信息截取当前所在城市
     * 
     * @param positionplace
     */
    public void positionPlace(String positionplace) {
        // 首先去判断是否有当前城市
        String userCity = "北京";
        // The default city, its name with the suffix and id "1" are written first and stay unless
        // the located name matches a loaded city.
        home_address.setText("北京");
        spUtils.saveUserCity(userCity + "市");
        // 获取当前城市id
        String userCityid = "1";

        if (!PublicUtils.isEmpty(positionplace) && cityInfos != null && cityInfos.size() > 0) {
            for (CityInfo cityInfo : cityInfos) {
                // Matching is by substring and the first match wins: a located name "Foo City"
                // matches a list entry "Foo", so list order decides when several entries match.
                if (positionplace.contains(cityInfo.name)) {
                    userCityid = cityInfo.id;

                    spUtils.saveUserCity(cityInfo.name + "市");
                    home_address.setText(cityInfo.name);
                    break;
                }
            }
        }

        // The id is saved and kept in mCityId even when it is the default, so later refreshes
        // while location runs reuse it.
        spUtils.saveUserCityId(userCityid);
        mCityId = userCityid;
        getCourseInfoByCityId(userCityid);
    }
}
