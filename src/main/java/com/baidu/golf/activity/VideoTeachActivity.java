/*
 * Shows a list of video categories beneath a header of three tappable top entries. init sets up
 * the refresh list with pulling disabled and adds the inflated header ahead of the adapter.
 * setData issues a GET for the video index. When the response's errno is "0", it parses data into
 * a VideoShowInfo, fills the header texts from top and hands class_type to the adapter. The top
 * list is kept in a field so onClick can open the tapped entry through VideoInformListActivity,
 * but only while the network is available.
 */
package com.baidu.golf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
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
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import library.PullToRefreshBase;

/**
 * Video_teach
 */
public class VideoTeachActivity extends BaseActivity {

    private ListViewRefreshWrap mListViewRefresh;
    private VideoShowListAdapter videoShowListAdapter;
    private View headerView;
    /**
     * Set by setHeaderData from the latest successful response and null before that. While it is
     * null or short, onClick's get calls throw, and the empty catch blocks turn the tap into a
     * no-op.
     */
    private ArrayList<TopInfo> topInfos;

    @Override
    public void loadXml() {
        setContentView(R.layout.fragment_video);
    }

    @Override
    public void init() {
        PAGE_TITLE = "视频列表";
        mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        // With the mode set to DISABLED, the pull gestures that would call onRefreshListener2 are
        // switched off.
        mListViewRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        videoShowListAdapter = new VideoShowListAdapter(mContext);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_fragment_video_header, null);
        // The header is added before setAdapter, and false keeps it from being a selectable list
        // item. Its three children get their own click listeners in initHeaderView instead.
        mListViewRefresh.addHeaderView(headerView, false);
        mListViewRefresh.setAdapter(videoShowListAdapter);
        // Must run before any response arrives, because setHeaderData writes into the text fields
        // this call looks up.
        initHeaderView(headerView);
    }

    @Override
    public void setData() {
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_VIDEO_INDEX, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String reason) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    // An unparseable body leaves jsonObject null, so the block below is skipped
                    // and the header and list keep their current content.
                    jsonObject = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    LogUtils.d("e=" + e);
                }
                if (jsonObject != null) {
                    // Only errno "0" counts as success; any other value leaves the screen
                    // unchanged.
                    if (jsonObject.getString("errno").equals("0")) {
                        VideoShowInfo videoShowInfo = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), VideoShowInfo.class);
                        setHeaderData(videoShowInfo.top);
                        videoShowListAdapter.addAll(videoShowInfo.class_type,true);
                    }
                }
            }
        });
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Posting the completion runs it after this callback returns. No data is reloaded on
            // either pull direction.
            mListViewRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mListViewRefresh.onRefreshComplete();
                }
            });
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    /**
     * Views of the header's three slots; setHeaderData fills only the text views.
     */
    private ImageView first_img;
    private TextView first_txt;
    private ImageView second_img;
    private TextView second_txt;
    private ImageView third_img;
    private TextView third_txt;

    public void initHeaderView(View headerView) {
        // Clicks on the three slot containers go to this activity, and the switch in onClick(int)
        // matches these same ids.
        headerView.findViewById(R.id.first).setOnClickListener(this);
        headerView.findViewById(R.id.second).setOnClickListener(this);
        headerView.findViewById(R.id.third).setOnClickListener(this);
        first_img = (ImageView) headerView.findViewById(R.id.first_img);
        first_txt = (TextView) headerView.findViewById(R.id.first_txt);
        second_img = (ImageView) headerView.findViewById(R.id.second_img);
        second_txt = (TextView) headerView.findViewById(R.id.second_txt);
        third_img = (ImageView) headerView.findViewById(R.id.third_img);
        third_txt = (TextView) headerView.findViewById(R.id.third_txt);
    }

    /**
     * Keeps the list for onClick. A null list leaves the header texts unchanged. Entries 0, 1 and
     * 2, as far as the list has them, fill first, second and third.
     */
    public void setHeaderData(ArrayList<TopInfo> topInfos) {
        // Stored even when null, so onClick always reads the latest list.
        this.topInfos = topInfos;
        if (topInfos == null) {


        } else {
            // Each slot is filled only if the list reaches that index. For example, a list of two
            // fills first and second, and third keeps whatever text it had.
            if (topInfos.size() > 0) {
                TopInfo topInfo = topInfos.get(0);
                first_txt.setText(topInfo.name);
            }
            if (topInfos.size() > 1) {
                TopInfo topInfo1 = topInfos.get(1);
                second_txt.setText(topInfo1.name);
            }
            if (topInfos.size() > 2) {
                TopInfo topInfo2 = topInfos.get(2);
                third_txt.setText(topInfo2.name);
            }
        }
    }

    @Override
    public void onClick(int id) {
        // Offline, a message is shown and no screen is opened.
        if (!PublicUtils.isNetworkAvailable(mContext)) {
            showText(getString(R.string.wifi_intercept));
        } else {
            switch (id) {
                case R.id.first:
                    try {
                        // Tapping third with only two entries makes get(2) throw
                        // IndexOutOfBoundsException; it is caught, so nothing opens.
                        TopInfo topInfo = topInfos.get(0);
                        VideoInformListActivity.startActivty(mContext, topInfo);
                    } catch (Exception e) {

                    }
                    break;
                case R.id.second:
                    try {
                        TopInfo topInfo = topInfos.get(1);
                        VideoInformListActivity.startActivty(mContext, topInfo);
                    } catch (Exception e) {

                    }
                    break;
                case R.id.third:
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
