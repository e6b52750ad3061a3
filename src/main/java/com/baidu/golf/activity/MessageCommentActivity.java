/*
 * Shows comment messages (query type "4") in a pull-to-refresh list, loaded 20 at a time from the
 * message-list endpoint. setData asks for the first page with time "0". Pulling from the end asks
 * for the next page, using the time of the last loaded row as a cursor. The hasmore flag is
 * written by each successful response and read both by the pull-up handler and by the response
 * handler that appends pages. Tapping a row opens the share detail for that message and records a
 * StatService event with the row's index.
 */
package com.baidu.golf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.MessageCommentListAdapter;
import com.baidu.golf.bean.MessageCommontBean;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import library.PullToRefreshBase;

public class MessageCommentActivity extends BaseActivity {

    private TextView title;
    /**
     * Copied from the "hasmore" field of the last successful response. It stays false until the
     * first response arrives, so a pull-up before then only ends the refresh indicator.
     */
    private boolean hasmore;
    private RelativeLayout inputFrame;
    private ListViewRefreshWrap mListViewRefresh;
    private MessageCommentListAdapter messageCommentListAdapter;
    /**
     * Holds only the most recently parsed page. The rows shown on screen live in the adapter's
     * listData, which the click and refresh handlers read.
     */
    private ArrayList<MessageCommontBean> informInfos = new ArrayList<MessageCommontBean>();

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_home_comment_list);
    }

    @Override
    public void init() {
        PAGE_TITLE = "消息评论";
        inputFrame = (RelativeLayout) findViewById(R.id.inputframe);
        // The shared layout includes an input frame, which this screen hides.
        inputFrame.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        title.setText("评论");
        mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);

        messageCommentListAdapter = new MessageCommentListAdapter(mContext);
        mListViewRefresh.setAdapter(messageCommentListAdapter);
        // PULL_FROM_END enables only the pull-from-end gesture, which calls onPullUpToRefresh to
        // fetch the next page.
        mListViewRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public void setData() {
        // First page: 20 items with time "0", which the response handler treats as a fresh load
        // rather than a continuation.
        requesHttpData("20", "0");
    }

    @Override
    public void onClick(int id) {

    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Clears only the last-page buffer. The adapter's rows stay in place until the
            // response for time "0" arrives.
            if (informInfos != null) {
                informInfos.clear();
            }
            requesHttpData("20", "0");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (hasmore) {
                // The last row's time is the paging cursor. If the last loaded item has time T,
                // the next request asks for 20 items with time=T.
                MessageCommontBean messageCommontBean = (MessageCommontBean) messageCommentListAdapter.listData.get(messageCommentListAdapter.listData.size() - 1);
                requesHttpData("20", messageCommontBean.time);

            } else {
                // With no more data the indicator started by the gesture still has to be stopped.
                // Posting defers onRefreshComplete to the view's message queue, after this
                // callback has returned.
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
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ListView clv = mListViewRefresh.getRefreshableView();
            // The click position counts header views, so subtracting them gives the adapter index.
            // For example, position 3 with one header is data index 2.
            int index = position - clv.getHeaderViewsCount();
            MessageCommontBean messageCommontBean = (MessageCommontBean) messageCommentListAdapter.listData.get(index);
            CenterShareDetailActivity.startActivity(mContext, messageCommontBean.share_id);

            // The event label is the tapped item's zero-based data index.
            StatService.onEvent(MessageCommentActivity.this, "300008", String.valueOf(index));
        }
    };

    /**
     * Fetches one page asynchronously. num is the page size, and time is "0" for the first page or
     * the cursor taken from the last row. The handle is kept in the inherited httpHandler field,
     * and the callback updates the adapter and hasmore.
     */
    public void requesHttpData(String num, final String time) {

        RequestParam params = new RequestParam();
        // Each request carries the shared cookie from IApplication.
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addQueryStringParameter("type", "4");
        params.addQueryStringParameter("action", "get_message_list");
        params.addQueryStringParameter("num", num);
        params.addQueryStringParameter("time", time);

        httpHandler =
                mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_MESSAGE_LIST, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        // On a network failure only the indicator is stopped; the list and hasmore
                        // are left as they were.
                        mListViewRefresh.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Runs before parsing, so the indicator stops even when errno is not "0".
                        mListViewRefresh.onRefreshFinished();
                        PublicUtils.log("result:" + responseInfo.result);
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                        String errno = jsonObject.getString("errno");
                        // Only errno "0" changes the list or hasmore.
                        if (errno.equals("0")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // This check runs before the new page is handed to the adapter. So the
                            // empty view and its text are attached whenever the adapter held no
                            // rows when the response arrived.
                            if (messageCommentListAdapter.listData != null &&
                                    messageCommentListAdapter.listData.size() == 0) {
                                mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
                                TextView view = (TextView) findViewById(R.id.empty_title);
                                view.setText(getString(R.string.data_empty));
                            }
                            // time "0" marks a first page, which is passed to addAll with true.
                            // Any other time is a continuation, passed with false.
                            if (time.equals("0")) {
                                if (informInfos != null && informInfos.size() > 0) {
                                    informInfos.clear();
                                }
                                informInfos =
                                        (ArrayList<MessageCommontBean>) JSONObject.parseArray(object.getString("list"),
                                                MessageCommontBean.class);
                                messageCommentListAdapter.addAll(informInfos, true);
                            } else {
                                if (!time.equals("0")) {
                                    // A continuation page is added only if the previous response
                                    // reported more data.
                                    if (hasmore) {
                                        informInfos =
                                                (ArrayList<MessageCommontBean>) JSONObject.parseArray(object.getString("list"),
                                                        MessageCommontBean.class);
                                        messageCommentListAdapter.addAll(informInfos, false);
                                    }

                                }
                            }
                            // Written last, so the next pull-up sees whether the server has a page
                            // after this one.
                            hasmore = object.getBoolean("hasmore");
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation and destruction of this screen each send their own StatService event.
        StatService.onEvent(MessageCommentActivity.this, "300006", "300006");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onEvent(MessageCommentActivity.this, "300007", "300007");
    }
}
