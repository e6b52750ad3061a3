/*
 * Shows the entries of one category passed in as a TopInfo. The category name becomes the page
 * title, its image fills a list header, and a GET request fetches up to 20 entries filtered by its
 * class_id. Each successful response is parsed into newsInfos and given to the adapter. The
 * item-click handler indexes newsInfos to open a detail page. The extra has to be read before
 * anything else in init, because the title, the header and the request all depend on topInfo.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.adapter.VideoInformListAdapter;
import com.baidu.golf.bean.NewsInfo;
import com.baidu.golf.bean.TopInfo;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.WindowParams;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class VideoInformListActivity extends com.baidu.golf.BaseActivity {


    private ListViewRefreshWrap mListViewRefresh;
    private TextView titleToast;
    private VideoInformListAdapter videoInformListAdapter;
    /**
     * Replaced as a whole by each successful response, and holds the entries the adapter was
     * given, so click positions map onto it.
     */
    private ArrayList<NewsInfo> newsInfos = new ArrayList<NewsInfo>();
    private TopInfo topInfo;
    private ImageView headerView;

    /**
     * Stores the category under the key "topInfo", the same key getExtrtaIntent reads back with
     * getSerializableExtra.
     */
    public static void startActivty(Context context, TopInfo topInfo) {
        Intent intent = new Intent(context, VideoInformListActivity.class);
        intent.putExtra("topInfo", topInfo);
        context.startActivity(intent);
    }

    private void getExtrtaIntent() {
        topInfo = (TopInfo) getIntent().getSerializableExtra("topInfo");
    }
    @Override
    public void loadXml() {
        setContentView(R.layout.activity_discover_video_inform_list);
    }

    @Override
    public void init() {
        // This must come first: the title text, the header image and the request parameters below
        // all read topInfo.
        getExtrtaIntent();
        titleToast = (TextView) findViewById(R.id.empty_title);
        TextView header = (TextView) findViewById(R.id.title);
        header.setText(topInfo.name);
        mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        videoInformListAdapter = new VideoInformListAdapter(this);

        headerView = new ImageView(this);

        // The header height is 11/20 of WindowParams.width, so 1080 gives 594. Multiplying before
        // dividing keeps the integer result exact.
        int width = WindowParams.width * 11 / 20;
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width));
        headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mListViewRefresh.addHeaderView(headerView, false);
        bitmapUtils.display(headerView, topInfo.image);
        mListViewRefresh.setAdapter(videoInformListAdapter);

        getNewsListData();
    }

    @Override
    public void onClick(int viewID) {

    }

    @Override
    public void setData() {

    }

    /**
     * 列表item点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows too, so the header count is subtracted to get an
            // index into newsInfos; with one header, a click at position 1 becomes index 0.
            position = position - mListViewRefresh.getRefreshableView().getHeaderViewsCount();
            NewsInfo newsInfo = newsInfos.get(position);
            VideoInformDetailActivity.startActivty(mContext, newsInfo);
        }
    };


    public void getNewsListData() {

        String url = Urls.GET_NEWS_LIST;
        RequestParam params = new RequestParam();
        // The query becomes action=get_news_list, class_id of this category and num=20, so at most
        // 20 entries are asked for in a single request.
        params.addQueryStringParameter("action", "get_news_list");
        params.addQueryStringParameter("class_id", topInfo.class_id);
        params.addQueryStringParameter("num", "20");
        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed at the top of both onFailure and onSuccess.
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the list keeps what it showed before, and no retry is made.
                loadingDialog.close();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.close();
                PublicUtils.log("onSuccess:  ", responseInfo.result.toString());
                JSONObject object = JSONObject.parseObject(responseInfo.result.toString());
                // errno arrives as a string and only "0" counts as success; any other value leaves
                // the list and adapter unchanged.
                if (object.getString("errno").equals("0")) {
                    JSONObject data = object.getJSONObject("data");
                    boolean hasmore = data.getBooleanValue("hasmore");
                    String ts = data.getString("time");
                    newsInfos = (ArrayList<NewsInfo>) JSONObject.parseArray(data.getString("list"), NewsInfo.class);
                    // An empty result swaps in the layout's empty view and sets its text, and the
                    // adapter is still handed the empty list below.
                    if (newsInfos != null && newsInfos.size() == 0) {
                        mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
                        titleToast.setText(getString(R.string.data_empty));
                    }
                    // The adapter receives the parsed entries, which also stay in newsInfos for
                    // click lookups.
                    videoInformListAdapter.addAll(newsInfos, true);
                }
            }

        });
    }

}
