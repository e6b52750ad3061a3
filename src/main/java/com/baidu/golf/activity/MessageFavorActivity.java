/*
 * Shows the favor ("赞") messages (query type "3") in a pull-to-refresh list, 20 per request, from
 * the same message-list endpoint. setData loads the first page with time "0". A pull from the end
 * loads the next page, using the last row's time as a cursor, but only while hasmore is true. A
 * loading dialog is shown when each request starts and closed on success or failure. The refresh
 * indicator is stopped through the view's message queue. Tapping a row opens the share detail and
 * logs the tapped index.
 */
package com.baidu.golf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.MessageFavorListAdapter;
import com.baidu.golf.bean.MessageCommontBean;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import library.PullToRefreshBase;

public class MessageFavorActivity extends BaseActivity {

    /**
     * This MessgeActivity's choice is "赞"
     */
    private boolean hasmore;
    /**
     * The pull-to-refresh wrapper; its refreshable view is the ListView whose header count offsets
     * click positions.
     */
    private ListViewRefreshWrap mListViewRefresh;
    private MessageFavorListAdapter messageFavorListAdapter;
    /**
     * Last parsed page only. The displayed rows are kept in the adapter's listData.
     */
    private ArrayList<MessageCommontBean> informInfos = new ArrayList<MessageCommontBean>();

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_message_favor);
    }

    @Override
    public void init() {
        PAGE_TITLE = "消息赞";
        mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);

        messageFavorListAdapter = new MessageFavorListAdapter(mContext);
        mListViewRefresh.setAdapter(messageFavorListAdapter);
        // Only the pull-from-end gesture is enabled, so new pages come through onPullUpToRefresh.
        mListViewRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mListViewRefresh.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setData() {

        // time "0" asks for the newest 20 items and makes the response replace rather than extend
        // the list.
        requesHttpData("20", "0");
    }

    @Override
    public void onClick(int id) {

    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Empties the page buffer before asking again from time "0". The adapter keeps its
            // rows until the response arrives.
            if (informInfos != null) {
                informInfos.clear();
            }
            requesHttpData("20", "0");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (hasmore) {
                // Cursor paging: the time of the last displayed row is sent as time. A row with
                // time T yields a request for 20 items with time=T.
                MessageCommontBean messageCommontBean = (MessageCommontBean) messageFavorListAdapter.listData.get(messageFavorListAdapter.listData.size() - 1);
                requesHttpData("20", messageCommontBean.time);

            } else {
                // No more pages, so nothing is requested. The indicator started by the gesture is
                // stopped through a posted Runnable, after this callback returns.
                ListViewRefreshWrap clv = mListViewRefresh;
                clv.post(new Runnable() {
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
            // Adjusts the list position for header views. Position 2 with one header maps to
            // listData index 1.
            int index = position - clv.getHeaderViewsCount();
            MessageCommontBean messageCommontBean = (MessageCommontBean) messageFavorListAdapter.listData.get(index);
            CenterShareDetailActivity.startActivity(mContext, messageCommontBean.share_id);


            //统计用户点击消息中的赞
            StatService.onEvent(MessageFavorActivity.this, "300005", String.valueOf(index));
        }
    };

    /**
     * Same request and paging rules as the comment list, but with type "3". Unlike there, the
     * loading dialog brackets the request, and indicator updates from the callbacks are posted to
     * the view.
     */
    public void requesHttpData(String num, final String time) {

        RequestParam params = new RequestParam();
        // Each request carries the shared cookie from IApplication.
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addQueryStringParameter("type", "3");
        params.addQueryStringParameter("action", "get_message_list");
        params.addQueryStringParameter("num", num);
        params.addQueryStringParameter("time", time);

        httpHandler =
                mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_MESSAGE_LIST, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown at the start of every request, including pull-ups. It is closed by
                        // both onFailure and onSuccess.
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        loadingDialog.close();
                        // A failed request stops the indicator and leaves the list and hasmore
                        // unchanged.
                        mListViewRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                mListViewRefresh.onRefreshComplete();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        loadingDialog.close();

                        // The indicator is finished before the body is parsed, so it stops even
                        // when errno is not "0".
                        mListViewRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                mListViewRefresh.onRefreshFinished();
                            }
                        });
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                        String errno = jsonObject.getString("errno");
                        // Any errno other than "0" leaves the list and hasmore untouched.
                        if (errno.equals("0")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // The emptiness check runs before this page is added. So the empty
                            // view is attached whenever the adapter was empty when the response
                            // arrived.
                            if (messageFavorListAdapter.listData != null &&
                                    messageFavorListAdapter.listData.size() == 0) {
                                mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
                                TextView view = (TextView) findViewById(R.id.empty_title);
                                view.setText(getString(R.string.data_empty));
                            }
                            // For time "0" the new page goes to addAll with true; for a cursor
                            // time it goes with false.
                            if (time.equals("0")) {
                                if (informInfos != null && informInfos.size() > 0) {
                                    informInfos.clear();
                                }
                                informInfos =
                                        (ArrayList<MessageCommontBean>) JSONObject.parseArray(object.getString("list"),
                                                MessageCommontBean.class);
                                messageFavorListAdapter.addAll(informInfos, true);
                            } else {
                                if (!time.equals("0")) {
                                    // A continuation page is added only while the previous
                                    // response said more data existed.
                                    if (hasmore) {
                                        informInfos =
                                                (ArrayList<MessageCommontBean>) JSONObject.parseArray(object.getString("list"),
                                                        MessageCommontBean.class);
                                        messageFavorListAdapter.addAll(informInfos, false);
                                    }

                                }
                            }
                            // Updated after the list, so the next pull-up reads the value from
                            // this response.
                            hasmore = object.getBoolean("hasmore");
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation and destruction each send their own StatService event.
        StatService.onEvent(MessageFavorActivity.this, "300003", "300003");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onEvent(MessageFavorActivity.this, "300004", "300004");
    }
}
