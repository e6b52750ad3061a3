/*
 * Shows the signed-in user's orders with status "0" in a pull-to-refresh list, fetched twenty at a
 * time from Urls.GET_ORDER_LIST. BaseFragment's hooks run in order: loadXml inflates disPlayView,
 * init wires the list, its listeners and the adapter, and setData registers a local broadcast
 * receiver and loads the first page. Pulling down reloads from page_time "0". Pulling up sends the
 * add_time of the last loaded order as page_time. An "ORDER_LIST" local broadcast reloads the
 * first page, and onDestroy unregisters that receiver. The request callback, the paging code and
 * the click handler all share the adapter's listData.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseFragment;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.activity.order.OrderDetailActivity;
import com.baidu.golf.adapter.CourseOrderListAdapter;
import com.baidu.golf.bean.CourseOrderInfo;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;

public class OverAllFragment extends BaseFragment {
    /**
     * Every request path ends with onRefreshComplete on this wrapper, on success or failure, so
     * the refreshing state is always cleared.
     */
    private ListViewRefreshWrap mListViewRefresh;
    /**
     * Its listData is read directly as the paging cursor source and to look up the tapped order.
     */
    private CourseOrderListAdapter courseOrderListAdapter;

    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // disPlayView is the root later searched by init and by the empty-view setup, so it must
        // be set before either runs.
        disPlayView = inflater.inflate(R.layout.fragment_course_order, container, false);
    }


    @Override
    public void init() {
        mListViewRefresh = (ListViewRefreshWrap) disPlayView.findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        // The adapter must exist before setData, because both the request callback and the
        // listeners dereference it.
        courseOrderListAdapter = new CourseOrderListAdapter(mContext);
        mListViewRefresh.setAdapter(courseOrderListAdapter);
    }


    @Override
    public void setData() {
        // Registering here pairs with the unregister in onDestroy.
        registerBR();
        // The first page uses size "20", page_time "0", and isUp false.
        requesHtttpData("20", "0", false);
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        //下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            requesHtttpData("20", "0", false);

        }


        //上拉加载
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // With nothing loaded there is no last order to take add_time from. The refresh is
            // still ended, but through post, so it runs after this callback returns.
            if (null == courseOrderListAdapter.listData || courseOrderListAdapter.listData.size() <= 0) {
                mListViewRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mListViewRefresh.onRefreshComplete();
                    }
                });
            } else {
                List<CourseOrderInfo> infos = courseOrderListAdapter.listData;
                // The last loaded order is the cursor. For example, after 20 orders the 20th one's
                // add_time becomes page_time for the next 20.
                CourseOrderInfo orderInfo = infos.get(infos.size() - 1);
                requesHtttpData("20", orderInfo.add_time, true);

            }

        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // ListView positions include header views. For example, with one header, tapping pos 3
            // opens listData index 2.
            int positon = pos - mListViewRefresh.getRefreshableView().getHeaderViewsCount();

            // Taps on an empty list do nothing.
            if (null == courseOrderListAdapter.listData || courseOrderListAdapter.listData.size() <= 0) {

            } else {
                CourseOrderInfo info = (CourseOrderInfo) courseOrderListAdapter.listData.get(positon);
                OrderDetailActivity.satrtActivity(mContext, info);
            }
        }
    };


    /**
     * pageSize and pageTime are sent as strings. isUp only selects the addAll flag when the
     * response arrives, because the callback runs later and the list is not touched here.
     */
    public void requesHtttpData(String pageSize, String pageTime, final boolean isUp) {


        RequestParam requestParam = new RequestParam();

        // The session cookie from IApplication is sent as the Cookie header.
        requestParam.addHeader("Cookie", IApplication.getCookieInstance());
        requestParam.addQueryStringParameter("action", "myself");
        requestParam.addQueryStringParameter("status", "0");
        requestParam.addQueryStringParameter("page_size", pageSize);
        requestParam.addQueryStringParameter("page_time", pageTime);

        httpUtils.<String>send(HttpRequest.HttpMethod.GET, Urls.GET_ORDER_LIST, requestParam, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure only ends the refresh, and the list keeps its current rows.
                mListViewRefresh.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                mListViewRefresh.onRefreshComplete();
                JSONObject jsonObject = JSONObject.parseObject(response.result);
                // Only errno "0" changes the list. Any other value leaves it as it was, apart from
                // the ended refresh.
                if (jsonObject.getString("errno").equals("0")) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    List<CourseOrderInfo> infoList = (ArrayList<CourseOrderInfo>) JSONObject.parseArray(array.toJSONString(), CourseOrderInfo.class);

                    // This check runs before the new page is added, so it sees the adapter's size
                    // from before this response. When that size is zero, the empty view is
                    // attached and its title is made clickable.
                    if (null != courseOrderListAdapter.listData && courseOrderListAdapter.listData.size() == 0) {
                        mListViewRefresh.setEmptyView(disPlayView.findViewById(android.R.id.empty));
                        disPlayView.findViewById(R.id.empty_title).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The global tab index is set to 1 before MainActivity starts, and
                                // the host activity is then finished.
                                IApplication.curTab = 1;
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        });
                    }

                    // A pull-up passes false to addAll. A first load, pull-down or broadcast
                    // reload passes true.
                    if (isUp) {
                        courseOrderListAdapter.addAll(infoList, false);
                    } else {
                        courseOrderListAdapter.addAll(infoList, true);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(int viewId) {

    }

    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with registerBR in setData, so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * Any "ORDER_LIST" local broadcast reloads the first page, exactly like a pull-down.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            requesHtttpData("20", "0", false);

        }
    };
    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app process.
     */
    private void registerBR() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ORDER_LIST");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
    }

}
