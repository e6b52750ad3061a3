/*
 * Shows the users returned by the "get_fans_list" action for the stored user id, 20 per request,
 * in a pull-to-refresh list titled "新的好友". Each row can follow or unfollow its user. setData loads
 * from time "0" with isUp false. A pull from the end loads from the last row's time with isUp
 * true, which tells the success handler to pass false to the adapter's addAll instead of true.
 * Follow buttons in the adapter call back into aboutAttention. That method posts a "follow"
 * action, writes the returned follow_status into the row, redraws it, and sends a local
 * "RefreshAttention" broadcast. Tapping a row opens that user's center and logs a StatService
 * event.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.UserCommonListAdapter;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import library.PullToRefreshBase;

public class MessageFriendsActivity extends BaseActivity {

    private ListViewRefreshWrap mListViewRefresh;
    private UserCommonListAdapter userCommonListAdapter;
    private boolean hasmore;//true表示有新数据
    private TextView titleTextView;

    /**
     * Read from the "share_id" extra by getExtraIntent.
     */
    private String mShareId;

    /**
     * Sent as the uid query parameter. It is read from spUtils in setData and again on every
     * onStart, so later requests use the stored value current at that time.
     */
    private String uid;
    /**
     * The bean of the row whose follow button was pressed last; it is set just before
     * aboutAttention is called.
     */
    private UserCommonBean mUserCommonBean;

    /**
     * Starts this screen, carrying the share id under the "share_id" key that getExtraIntent reads
     * back.
     */
    public static void startActivity(Context ctx, String shareId) {
        Intent intent = new Intent(ctx, MessageFriendsActivity.class);
        intent.putExtra("share_id", shareId);
        ctx.startActivity(intent);
    }

    /**
     * 解析上个页面发来的intent数据
     */
    private void getExtraIntent() {
        Intent intent = getIntent();
        mShareId = intent.getStringExtra("share_id");
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_friend_list);
        // Reads the intent extras right after the layout is set.
        getExtraIntent();
    }

    @Override
    public void init() {

        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("新的好友");
        mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);
        // The adapter receives the follow callbacks, so its buttons route through aboutAttention.
        userCommonListAdapter = new UserCommonListAdapter(mContext, iAttentionOnClick);
        mListViewRefresh.setAdapter(userCommonListAdapter);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        mListViewRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void setData() {
        // This dialog is closed by the success or failure callback of the getFansList call below.
        loadingDialog.show();
        uid = spUtils.getUserId();
        // First load: time "0" and isUp false, so the response is passed to addAll with true.
        getFansList("0", false);
    }

    @Override
    public void onClick(int id) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        uid = spUtils.getUserId();
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Requests from time "0" again without clearing anything locally; the response is
            // passed with true.
            getFansList("0", false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Paging depends only on having rows. With rows, the last row's time is the cursor: a
            // last row with time T gives getFansList(T, true). With no rows the indicator is just
            // stopped.
            if (userCommonListAdapter.listData != null && userCommonListAdapter.listData.size() > 0) {
                ArrayList<UserCommonBean> list = (ArrayList<UserCommonBean>) userCommonListAdapter.listData;
                UserCommonBean bean = list.get(list.size() - 1);
                getFansList(bean.time, true);
            } else {
                // Posted, so onRefreshComplete runs after this refresh callback returns.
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
            //打开个人用户中心
            int index = position - mListViewRefresh.getRefreshableView().getHeaderViewsCount();
            // index removes the header views from the list position; for example, position 1 with
            // one header is row 0.
            UserCommonBean bean =
                    (UserCommonBean) userCommonListAdapter.listData.get(index);
            CenterUserActionFragmentActivity.startActivity(mContext, 0, bean.uid);
            // The event label is the zero-based data index of the tapped user.
            StatService.onEvent(MessageFriendsActivity.this, "300002", String.valueOf(index));

        }
    };

    /**
     * Both callbacks store the row's bean and forward the row position, bean and the
     * adapter-chosen type to aboutAttention. The type is sent unchanged as the request's type
     * parameter.
     */
    UserCommonListAdapter.IAttentionOnClick iAttentionOnClick = new UserCommonListAdapter.IAttentionOnClick() {
        @Override
        public void cancleAttentionOnClick(int position, UserCommonBean userCommonBean, String type) {
            mUserCommonBean = userCommonBean;
            aboutAttention(position, mUserCommonBean, type);
        }

        @Override
        public void addAttentionOnClick(int position, UserCommonBean userCommonBean, String type) {
            mUserCommonBean = userCommonBean;
            PublicUtils.log("userCommonBean_Uid:" + mUserCommonBean.uid);
            aboutAttention(position, mUserCommonBean, type);
        }

    };

    /**
     * Requests one page of users asynchronously. time is "0" for the first page or the last row's
     * time, and isUp marks a continuation. The callback closes the loading dialog, stops the
     * indicator, stores hasmore, and hands the parsed list to the adapter.
     */
    public void getFansList(final String time, final boolean isUp) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        // Sets the cache expiry of the shared HttpUtils to 5 seconds (5 * 1000 ms). An identical
        // GET sent again within that window may be answered from the xUtils cache instead of the
        // network.
        mHttpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        params.addQueryStringParameter("action", "get_fans_list");
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("time", time);
        params.addQueryStringParameter("num", "20");
        params.addQueryStringParameter("from", "message");

        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET,
                IApplication.getHost, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // On failure the indicator and dialog are stopped; the list is left
                        // unchanged.
                        mListViewRefresh.onRefreshComplete();
                        loadingDialog.close();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.close();
                        // Finishes the indicator before parsing, so it stops even if errno is not
                        // "0".
                        mListViewRefresh.onRefreshFinished();
                        PublicUtils.log("onSuccess:" + responseInfo.result.toString().trim());
                        JSONObject jsonObject =
                                JSONObject.parseObject(responseInfo.result.trim());
                        String errno = jsonObject.getString("errno");
                        if (errno.equals("0")) {
                            JSONObject object =
                                    JSONObject.parseObject(jsonObject.getString("data")
                                            .toString());
                            // Stored from each successful response.
                            hasmore = object.getBoolean("hasmore");
                            ArrayList<UserCommonBean> list =
                                    (ArrayList<UserCommonBean>) JSONObject.parseArray(object.getString("list"),
                                            UserCommonBean.class);
                            // Runs before the new list is added. So the empty view and its text
                            // are attached whenever the adapter had no rows when the response
                            // arrived.
                            if (userCommonListAdapter.listData != null &&
                                    userCommonListAdapter.listData.size() == 0) {
                                View view = findViewById(android.R.id.empty);
                                TextView textView = (TextView) view.findViewById(R.id.empty_title);
                                textView.setText("暂时没有新的好友关注，加油！！！");
                                mListViewRefresh.setEmptyView(view);
                            }
                            // A continuation (isUp true) passes false to addAll; a first page
                            // passes true.
                            if (isUp) {
                                userCommonListAdapter.addAll(list, false);
                            } else {
                                userCommonListAdapter.addAll(list, true);
                            }
                        } else {
                            // A non-zero errno shows the network-error toast and leaves the list
                            // unchanged.
                            showText(R.drawable.toast_error, getString(R.string.net_error));
                        }
                    }
                });

    }

    /**
     * Sends the follow request for one row as a POST with action "follow", the row user's uid and
     * type. On errno "0" it writes the returned follow_status into the bean and into the adapter
     * row at position, redraws the list, and broadcasts "RefreshAttention". position must still be
     * a valid index into listData when the response arrives.
     */
    public void aboutAttention(final int position, final UserCommonBean userCommonBean, final String type) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "follow");
        params.addBodyParameter("uid", userCommonBean.uid);
        params.addBodyParameter("type", type);

        httpHandler =
                mHttpUtils.send(HttpRequest.HttpMethod.POST,
                        IApplication.postHost, params, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog stays up until onFailure or onSuccess closes it.
                                loadingDialog.show();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                loadingDialog.close();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                loadingDialog.close();
                                JSONObject jsonObject =
                                        JSONObject.parseObject(responseInfo.result.trim());

                                String errno = jsonObject.getString("errno");
                                if (errno.equals("0")) {
                                    JSONObject object = JSONObject.parseObject(jsonObject.getString("data"));
                                    // The returned status is written to the passed bean and to the
                                    // row at position, and the redraw that follows shows the
                                    // server's value.
                                    userCommonBean.follow_status = object.getString("follow_status");
                                    ((UserCommonBean) userCommonListAdapter.listData.get(position)).follow_status = userCommonBean.follow_status;
                                    userCommonListAdapter.notifyDataSetChanged();

                                    // 通知更新用户关注状态
                                    Intent intent = new Intent("RefreshAttention");
                                    // LocalBroadcastManager delivers the "RefreshAttention" action
                                    // only to receivers registered with it inside this app
                                    // process. Other screens can react to the new follow status
                                    // through it.
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }

                            }


                        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation and destruction each send their own StatService event.
        StatService.onEvent(MessageFriendsActivity.this, "300000", "300000");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onEvent(MessageFriendsActivity.this, "300001", "300001");
    }
}
