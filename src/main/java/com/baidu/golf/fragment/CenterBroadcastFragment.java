/*
 * Shows one user's video shares as a paged list inside CenterUserActionFragmentActivity, and lets
 * the viewer like, collect, share, open or delete an item. onActivityCreated reads the uid
 * argument, wires the adapter and the host's scroll callback, then loads the first page. The
 * scroll callback fetches further pages, keyed by the last item's add_time, while hasMore is true
 * and isLoading is false. A click on an item's menu stores the chosen share id and position in
 * fields that the dialog's collect and delete callbacks read later, so that click must come first.
 * Server answers are JSON in which errno "0" means success.
 */
package com.baidu.golf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.CenterShareDetailActivity;
import com.baidu.golf.activity.CenterUserActionFragmentActivity;
import com.baidu.golf.activity.ShareNewDialogActivity;
import com.baidu.golf.adapter.CenterBroadCastListAdapter;
import com.baidu.golf.bean.ShareInfoBean;
import com.baidu.golf.net.HttpHelp;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.CustomMoreDialog;
import com.baidu.golf.widget.MeasureListView;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class CenterBroadcastFragment extends Fragment {

    /**
     * Placeholder shown, with a title chosen by whose page this is, when a successful load sees
     * the adapter holding no items.
     */
    private View emptyView;
    private MeasureListView mListViewRefresh;
    /**
     * Holds only the handler of the most recent request; each send replaces it.
     */
    private HttpHandler<String> httpHandler = null;
    private SharePreferencesUtils spUtils;
    private String uid;
    private CenterBroadCastListAdapter mCenterBroadCastListAdapter;
    private View autoLoadingView;

    /**
     * Row and share id of the item whose menu was opened last. The dialog callbacks act on these,
     * not on anything they receive themselves.
     */
    private int mPosition = 0;
    private String mShareId;
    private CustomMoreDialog collecDialog;
    /**
     * isLoading blocks overlapping page requests. hasMore is the server's flag from the last
     * successful page and gates further paging.
     */
    private boolean isLoading = false;
    private boolean hasMore = false;
    private ImageView imgLoad;
    private AnimationDrawable imgLoadAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_center_broadcast, container, false);
        mListViewRefresh = (MeasureListView) view.findViewById(android.R.id.list);
        // Shared HttpUtils used by every request here. It is set in onCreateView, so it exists
        // before onActivityCreated calls getShare.
        httpUtils = HttpHelp.getHttpUtils(getActivity().getApplicationContext());

        emptyView = view.findViewById(android.R.id.empty);
        // Built once per view. Its button callbacks go to collecDialogClickListener.
        collecDialog = new CustomMoreDialog(getActivity(), R.style.dialog_fragment, collecDialogClickListener);

        return view;
    }

    /**
     * Callbacks from the item menu dialog. Collect and delete act on mShareId and mPosition as
     * clickItemMore left them.
     */
    CustomMoreDialog.onDialogClickListener collecDialogClickListener = new CustomMoreDialog.onDialogClickListener() {
        @Override
        public void collectClickListener() {
            addCollect(mShareId);
            StatService.onEvent(getActivity(), "200038", "200038");
        }

        @Override
        public void cancleClickListerner() {
            StatService.onEvent(getActivity(), "200040", "200040");
        }

        @Override
        public void deleteVideoClickListener() {
            deleteBroadCastVideo(mShareId, mPosition);
            StatService.onEvent(getActivity(), "200039", "200039");
        }
    };

    CenterBroadCastListAdapter.ItemAllClick itemAllClick = new CenterBroadCastListAdapter.ItemAllClick() {
        @Override
        public void clickItemComment(int position, String commentUrl, String commentShareTitle, String commentShareUrlStatic) {

        }

        @Override
        public void clickItemMore(int position, String shareId, boolean isMine) {
            // Stores the selection before showing the menu, because the dialog callbacks read
            // these fields instead of receiving the item.
            mShareId = shareId;
            mPosition = position;
            // Skips showing the dialog while the activity is finishing, since a dialog cannot
            // attach to a window that is going away.
            if (!getActivity().isFinishing()) {
                collecDialog.show(isMine);
            }
        }

        @Override
        public void clickItemLike(String shareId, final String isLike) {
            // isLike is passed through unchanged as the request's type value.
            ActionLike(shareId, isLike);
        }

        @Override
        public void clickItemShare(String shareTitle, String shareContent, String shareUrl) {
            ShareNewDialogActivity.startActivity(getActivity(), shareTitle, shareContent, shareUrl);
        }

        @Override
        public void clickItemVideo(ShareInfoBean shareinfo) {
            // The detail screen is opened by share id alone.
            CenterShareDetailActivity.startActivity(getActivity(), shareinfo.share_id);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment needs arguments carrying uid. The same uid keys every page request and the
        // owner check on the empty view.
        uid = getArguments().getString("uid");
        spUtils = SharePreferencesUtils.getInstance(getActivity().getApplicationContext());
        mCenterBroadCastListAdapter = new CenterBroadCastListAdapter(getActivity(), itemAllClick);
        // Footer inflated once, then added or removed by getShare according to hasMore.
        autoLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_auto_loading, null);
        mListViewRefresh.setAdapter(mCenterBroadCastListAdapter);
        mListViewRefresh.setFocusable(false);
        // 向上滑动自动获取数据
        ((CenterUserActionFragmentActivity) getActivity()).setOnScrollBroadCastFreshInterface(mScrollToDownRefresh);
        // Start "0" asks for the first page, and isloadmore false makes getShare pass true to
        // addAll as a fresh load.
        getShare(uid, "0", false);

        // Three actions are registered, but mBroadcastReceiver acts on RefreshLike only; the other
        // two arrive and are ignored.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RefreshAttention");
        intentFilter.addAction("RefreshLike");
        intentFilter.addAction("RefreshBroadCast");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same application-context manager used for registration, so the
        // receiver gets nothing after the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        ((CenterUserActionFragmentActivity) getActivity()).setOnScrollFollowersFreshInterface(null);
        mListViewRefresh.setOnItemClickListener(null);
        super.onDestroy();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the list row to an adapter index by subtracting headers: with one header, row 3
            // reads listData index 2.
            int real_position = position - mListViewRefresh.getHeaderViewsCount();
            ShareInfoBean bean = (ShareInfoBean) mCenterBroadCastListAdapter.listData.get(real_position);
            CenterShareDetailActivity.startActivity(getActivity(), bean.share_id);
        }
    };

    CenterUserActionFragmentActivity.onScrollBroadCastAutoFresh mScrollToDownRefresh = new CenterUserActionFragmentActivity.onScrollBroadCastAutoFresh() {
        @Override
        public void onScrollBroadCastAutoFresh() {
            // Runs when the host reports a scroll to the bottom. Paging needs the last page to
            // have said hasMore and no request in flight.
            if (!isLoading && hasMore) {
                // The last loaded item's add_time is the cursor for the next page: with 20 items
                // loaded, item 19 supplies it.
                int getPosition = mCenterBroadCastListAdapter.getCount() - 1;
                ShareInfoBean bean = (ShareInfoBean) mCenterBroadCastListAdapter.getItem(getPosition);
                getShare(uid, bean.add_time, true);
            }
        }
    };
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads from the first page, so the list shows the server's current like state.
            if (action.equals("RefreshLike")) {
                getShare(uid, "0", false);
            }
        }
    };

    /**
     * 获取广播
     */

    private HttpUtils httpUtils;

    /**
     * Requests up to 20 shares of uid, starting at cursor start. isloadmore chooses between
     * appending a page (false to addAll) and a fresh load (true).
     */
    public void getShare(String uid, String start, final boolean isloadmore) {
        // Set before sending so the scroll callback cannot start a second page request. It is
        // cleared on a failure, and in onSuccess while the view exists.
        isLoading = true;
        RequestParams params = new RequestParams();
        String cookie = IApplication.getCookieInstance();
        params.addHeader("Cookie", cookie);
        // Sets a 5000 ms cache expiry for this GET, so a repeat of the same URL within that window
        // may be answered from the HttpUtils cache.
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        params.addQueryStringParameter("action", "get_other_shares");
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("start", start);
        params.addQueryStringParameter("size", "20");

        // The session travels in the Cookie header set above, and the action name selects the
        // server operation.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, IApplication.getHost, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isLoading = false;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Everything below touches the footer, the empty view and resources, which need
                // the fragment's view to exist.
                if (getView() != null) {
                    isLoading = false;
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                    String errorCode = jsonObject.getString("errno");
                    if (errorCode.equals("0")) {
                        hasMore = jsonObject.getBoolean("hasMore");
                        // The footer doubles as the loading indicator. It is added once when more
                        // pages exist and removed when the server says none remain; false in
                        // addFooterView keeps it from being selectable.
                        if (hasMore) {
                            if (mListViewRefresh.getFooterViewsCount() == 0) {
                                mListViewRefresh.addFooterView(autoLoadingView, null, false);
                            }
                        } else {
                            if (mListViewRefresh.getFooterViewsCount() > 0) {
                                mListViewRefresh.removeFooterView(autoLoadingView);
                            }
                        }

                        JSONObject object = jsonObject.getJSONObject("data");
                        String list = object.getString("list");
                        // The list field arrives as a JSON string and is parsed into beans. An
                        // errno other than "0" skips all of this and leaves the shown list as it
                        // was.
                        ArrayList<ShareInfoBean> shareInfoBeans = (ArrayList<ShareInfoBean>) JSONObject.parseArray(list, ShareInfoBean.class);

                        // The empty view is set up only when the adapter holds no items at this
                        // point, before this page is added.
                        if (mCenterBroadCastListAdapter.listData != null && mCenterBroadCastListAdapter.listData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            mListViewRefresh.setEmptyView(emptyView);

                            TextView emptyTitle = (TextView) getView().findViewById(R.id.empty_title);
                            // Compares the profile uid with the stored user id. The owner sees a
                            // prompt to publish a video; others see a note that there is no new
                            // video.
                            if (uid.equals(spUtils.getUserId())) {
                                emptyTitle.setBackgroundColor(getResources().getColor(R.color.bg_f5));
                                emptyTitle.setTextColor(getResources().getColor(R.color.text_color_99));
                                emptyTitle.setText("发布视频，让更多球友了解你！！！");
                            } else {
                                emptyTitle.setTextColor(getResources().getColor(R.color.black));
                                emptyTitle.setBackgroundColor(getResources().getColor(R.color.bg_f5));
                                emptyTitle.setText("暂时没有新的视频发布！！！");
                            }
                        }

                        // true is passed for a fresh load and false when appending a further page.
                        if (isloadmore) {
                            mCenterBroadCastListAdapter.addAll(shareInfoBeans, false);
                        } else {
                            mCenterBroadCastListAdapter.addAll(shareInfoBeans, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 重置喜欢
     */
    public void ActionLike(String shareId, final String isLike) {
        // Posts a like change for shareId. On errno "0" it tells three feeds to refresh through
        // local broadcasts and redraws this list; request failures show nothing.
        RequestParams params = new RequestParams();
        String cookie = IApplication.getCookieInstance();
        params.addHeader("Cookie", cookie);
        params.addBodyParameter("action", "share_support");
        params.addBodyParameter("share_id", shareId);
        params.addBodyParameter("type", isLike);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dropped once the view is gone, as the page answers are.
                if (getView() == null) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                String errCode = jsonObject.getString("errno");
                if (errCode.equals("0")) {
                    // These action names are for other feed screens; none is among the actions
                    // this fragment registers.
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                            new Intent("RefreshLikeAttentionFeed"));
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                            new Intent("RefreshLikeHotFeed"));
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                            new Intent("RefreshLikeLatestFeed"));
                    // Redraws the rows from the adapter's current data.
                    mCenterBroadCastListAdapter.notifyDataSetChanged();
                }

            }

        });
    }

    /**
     * 添加收藏
     */

    public void addCollect(String shareId) {
        // Posts an add-to-collection request for shareId and reports the outcome with a toast;
        // request failures show nothing.
        RequestParams params = new RequestParams();
        String cookie = IApplication.getCookieInstance();
        params.addHeader("Cookie", cookie);
        params.addBodyParameter("action", "add_collection");
        params.addBodyParameter("share_id", shareId);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dropped once the view is gone, as the page answers are.
                if (getView() == null) {
                    return;
                }
                String result = responseInfo.result.trim();
                JSONObject jsonObject = JSONObject.parseObject(result);
                String str_errno = jsonObject.getString("errno");
                // errno "0" means added and "11100" means already collected. Any other code gets a
                // generic server-error toast.
                if (str_errno.equals("0")) {
                    showText(R.drawable.toast_success, "收藏成功");
                } else if (str_errno.equals("11100")) {
                    showText(R.drawable.toast_error, "已收藏");
                } else {
                    showText(R.drawable.toast_error, "服务器异常");
                }
            }

        });
    }

    /**
     * 删除广播
     */
    public void deleteBroadCastVideo(String shareId, final int position) {
        // Deletes the share on the server. position is fixed at call time and used once the answer
        // arrives to drop that row locally.
        RequestParams params = new RequestParams();
        String cookie = IApplication.getCookieInstance();
        params.addHeader("Cookie", cookie);
        params.addBodyParameter("action", "delete_video");
        params.addBodyParameter("share_id", shareId);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dropped once the view is gone, as the page answers are.
                if (getView() == null) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                String errCode = jsonObject.getString("errno");
                if (errCode.equals("0")) {
                    // Removes by the stored index, so listData must keep the same order and
                    // contents between the menu click and this answer.
                    mCenterBroadCastListAdapter.listData.remove(position);
                    mCenterBroadCastListAdapter.notifyDataSetChanged();

                    // Four broadcasts tell other screens to refresh. RefreshAttention is one this
                    // fragment also registers but does not act on.
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                            new Intent("RefreshAttention"));
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                            new Intent("RefreshBroadCastAttentionFeed"));
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                            new Intent("RefreshBroadCastHotFeed"));
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(
                            new Intent("RefreshBroadCastLatestFeed"));
                    showText(R.drawable.toast_success, "删除成功");
                } else {
                    showText(R.drawable.toast_error, "服务器异常");
                }
            }

        });
    }

    public void showText(int drawableId, String message) {
        // Builds a short toast with a custom icon-and-text view centred on screen. The message is
        // set again on the custom text view because setView replaces the default one.
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        View toastRoot = LinearLayout.inflate(getActivity(), R.layout.toast_view, null);
        ImageView toastImg = (ImageView) toastRoot.findViewById(R.id.toast_img);
        TextView toastName = (TextView) toastRoot.findViewById(R.id.toast_name);
        toast.setView(toastRoot);
        toastName.setText(message);
        toastImg.setImageResource(drawableId);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
