/*
 * Shows the video teaching screen: a list with a header of three category cells above it. loadXml
 * inflates the layout, builds the list and adapter and attaches the header. init then wires the
 * header's cells, so it depends on headerView having been set by loadXml. setData sends one GET
 * request; when errno is zero, the response's top entries fill the header texts and its class_type
 * list goes to the adapter. topInfos keeps the last top list, which links the header texts to
 * onClick, where the tapped cell's entry opens the video list activity.
 */
package com.baidu.golf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseFragment;
import com.baidu.golf.R;
import com.baidu.golf.activity.VideoInformListActivity;
import com.baidu.golf.adapter.VideoShowListAdapter;
import com.baidu.golf.bean.TopInfo;
import com.baidu.golf.bean.VideoShowInfo;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import library.PullToRefreshBase;

/**
 * 视频教学
 *
 */
public class VideoTeachFragment extends BaseFragment {
    /**
     * Set in loadXml and read again by init, which needs it to be non-null.
     */
    private View headerView;
    private ListViewRefreshWrap mListViewRefresh;
    private VideoShowListAdapter videoShowListAdapter;

    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        disPlayView = inflater.inflate(R.layout.fragment_video, container, false);

        mListViewRefresh = (ListViewRefreshWrap) disPlayView.findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        // Pulling is turned off, so the refresh listener set above is not triggered by gestures.
        mListViewRefresh.setMode(PullToRefreshBase.Mode.DISABLED);

        videoShowListAdapter = new VideoShowListAdapter(mContext);

        // Inflated without a parent, so layout params declared on the header's root element are
        // not applied.
        headerView = inflater.inflate(R.layout.layout_fragment_video_header, null);
        mListViewRefresh.addHeaderView(headerView, false);
        mListViewRefresh.setAdapter(videoShowListAdapter);
    }

    @Override
    public void init() {
        mPageTitle = "视频教学列表";
        initHeaderView(headerView);
    }

    @Override
    public void setData() {
        // Sends the index request; only onSuccess acts on the reply.
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_VIDEO_INDEX, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                JSONObject obj = JSONObject.parseObject(jsonStr);

                // errno is compared as text, so only the string "0" counts as success; any other
                // value leaves the header and the list as they were.
                if (obj.getString("errno").equals("0")) {
                    // Re-serialises the data object and binds it to VideoShowInfo by field name.
                    VideoShowInfo videoShowInfo = JSON.parseObject(obj.getJSONObject("data").toJSONString(), VideoShowInfo.class);

                    // setHeaderData writes into the header's text views, so initHeaderView must
                    // have run before this reply is handled.
                    setHeaderData(videoShowInfo.top);
                    videoShowListAdapter.addAll(videoShowInfo.class_type, true);
                }
            }
        });
    }

    /**
     * Both directions only end the refresh indicator; the call is posted, so it runs after this
     * callback returns rather than inside it.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //下拉刷新

            mListViewRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mListViewRefresh.onRefreshComplete();
                }
            });
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //上拉加载
            mListViewRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mListViewRefresh.onRefreshComplete();
                }
            });
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }
    };

    private ImageView first_img, second_img, third_img;
    private TextView first_txt, second_txt, third_txt;

    /**
     * Registers the fragment as the click listener of the three header cells and keeps their image
     * and text views for setHeaderData.
     */
    public void initHeaderView(View view) {

        view.findViewById(R.id.first).setOnClickListener(this);
        view.findViewById(R.id.second).setOnClickListener(this);
        view.findViewById(R.id.third).setOnClickListener(this);

        first_img = (ImageView) view.findViewById(R.id.first_img);
        first_txt = (TextView) view.findViewById(R.id.first_txt);

        second_img = (ImageView) view.findViewById(R.id.second_img);
        second_txt = (TextView) view.findViewById(R.id.second_txt);

        third_img = (ImageView) view.findViewById(R.id.third_img);
        third_txt = (TextView) view.findViewById(R.id.third_txt);
    }

    /**
     * Last list given to setHeaderData, possibly null; onClick picks entries from it by cell
     * position.
     */
    private ArrayList<TopInfo> topInfos;

    /**
     * Fills up to three cell texts in order. For example, a two-entry list sets the first and
     * second texts and leaves the third as it was. A null list is still stored before the method
     * returns.
     */
    public void setHeaderData(ArrayList<TopInfo> topInfos) {
        this.topInfos = topInfos;
        if (topInfos == null) {
            return;
        }
        TopInfo topInfo;
        if (topInfos.size() > 0) {
            topInfo = topInfos.get(0);
            first_txt.setText(topInfo.name);
        }

        if (topInfos.size() > 1) {
            topInfo = topInfos.get(1);
            second_txt.setText(topInfo.name);
        }

        if (topInfos.size() > 2) {
            topInfo = topInfos.get(2);
            third_txt.setText(topInfo.name);
        }
    }

    @Override
    public void onClick(int viewId) {
        // Without a network connection, only a notice is shown and no screen opens.
        if (!PublicUtils.isNetworkAvailable(mContext)) {
            showText(getString(R.string.wifi_intercept));
            return;
        }

        switch (viewId) {
            // If topInfos is null or has no entry for the tapped cell, get throws, the empty catch
            // swallows the exception and nothing opens; the same holds for the other two cells.
            case R.id.first: {
                try {
                    TopInfo topInfo = topInfos.get(0);
                    VideoInformListActivity.startActivty(mContext, topInfo);
                } catch (Exception e) {
                }
                break;
            }
            case R.id.second: {
                try {
                    TopInfo topInfo = topInfos.get(1);
                    VideoInformListActivity.startActivty(mContext, topInfo);
                } catch (Exception e) {
                }
                break;
            }
            case R.id.third: {
                try {
                    TopInfo topInfo = topInfos.get(2);
                    VideoInformListActivity.startActivty(mContext, topInfo);
                } catch (Exception e) {
                }
                break;
            }
        }
    }
}
