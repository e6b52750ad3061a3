/*
 * Shows the user's orders in a pull-to-refresh list and loads them page by page from the order
 * service. initPullToRefresh wraps the bound list view and its adapter in a NeuronPullToRefresh
 * and asks for the first page; later refresh or load-more actions come back through mNeuronAction
 * to onRefresh. getMyOrdersData sends the request on an io thread and delivers the response on the
 * main thread to a subscriber, which ends the refresh and hands the result to updateUi together
 * with the lastId it was sent with. Taps on items open the item's pay or detail page in the in-app
 * browser and log an event through StatService.
 */
package com.baidu.golf.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.adapter.CenterMyRecyclerAdapter;
import com.baidu.golf.bean.CenterMyItem;
import com.baidu.golf.bean.CenterMyOrdersParam;
import com.baidu.golf.bean.CenterMyOrdersResponse;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CenterMyOrdersFragment extends BaseGolfFragment {

    @Bind(R.id.pullToRefresh)
    PullToRefreshRecyclerView mPullToRefresh;
    private NeuronPullToRefresh mNeuronPullToRefresh;

    /**
     * Routes actions from the refresh wrapper: action 0 carries the item to page from, or null,
     * into onRefresh; any other action is ignored, and every call returns null.
     */
    private INeuronAction<PullToRefreshRecyclerView> mNeuronAction = new INeuronAction<PullToRefreshRecyclerView>() {

        @SuppressWarnings("unchecked")
        @Override
        public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> neuronView, int action,
                P object) {
            switch (action) {
                // refresh / load more
                case 0:
                    onRefresh((IRecyclerItem) object);
                    break;
                default:
                    break;
            }

            return null;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object obj = view.getTag();
            // Only views whose tag is an IRecyclerItem are handled, and only items of type 0; the
            // pay button opens the pay url, and any other tapped view of the item opens its detail
            // url.
            if (obj != null && obj instanceof IRecyclerItem) {
                IRecyclerItem item = (IRecyclerItem) obj;
                switch (item.getType()) {
                    case 0:
                        if (view.getId() == R.id.itemPay) {
                            String payUrl = item.getString(CenterMyItem.CenterMyField.CMF_PAY_URL.name());
                            UrlBrowserUtils.startUrlBrowser(mContext,
                                    mContext.getString(R.string.order_pay), payUrl, false);
                            StatService.onEvent(mContext, "200057", "200057");
                        } else {
                            String contentUrl = item.getString(CenterMyItem.CenterMyField.CMF_CONTENT_URL.name());
                            UrlBrowserUtils.startUrlBrowser(mContext,
                                    mContext.getString(R.string.order_detail), contentUrl, false);
                            // The item's list position, stored under "key_recycler_position",
                            // becomes the event label.
                            int position = item.getInt("key_recycler_position");
                            StatService.onEvent(mContext, "200056", String.valueOf(position));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    protected int defaultLayoutId() {
        return R.layout.fragment_general_pulltorefresh;
    }

    public void onBuildContent() {
        super.onBuildContent();
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        // The click listener goes on the adapter before it is wrapped, and the action handler is
        // set before doInit, so both are in place when the wrapper starts; onRefresh(null) then
        // requests the first page.
        CenterMyRecyclerAdapter adapter = new CenterMyRecyclerAdapter(mContext);
        adapter.setOnClickListener(mOnClickListener);
        mNeuronPullToRefresh = new NeuronPullToRefresh(mContext, mPullToRefresh, adapter);
        mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
        mNeuronPullToRefresh.setStatusLayout(-1,
                R.layout.layout_coupons_empty_view);
        mNeuronPullToRefresh.doInit(null);

        onRefresh(null);
    }

    /**
     * A null item means a fresh load with lastId 0; otherwise the item's CMF_LAST_ID is the point
     * to continue from. Example: an item whose last id is 57 requests the page after it, and
     * updateUi appends that page because 57 > 0.
     */
    private void onRefresh(IRecyclerItem item) {
        if (item == null) {
            getMyOrdersData(0);
        } else {
            int lastId = item.getInt(CenterMyItem.CenterMyField.CMF_LAST_ID.name());
            getMyOrdersData(lastId);
        }

    }

    public void getMyOrdersData(int lastId) {
        // The JSON parameter is built on the calling thread; only the network call inside flatMap
        // runs on the io scheduler, and the subscriber runs on the main thread, where it may touch
        // views.
        String param = HttpRequestParam.toJson(new CenterMyOrdersParam(lastId));
        LogUtils.d("param=" + param + ",lastId=" + lastId);
        Observable.just(param).flatMap(buildFlatFun1())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSubscriber(lastId));

    }

    private Func1<String, Observable<CenterMyOrdersResponse>> buildFlatFun1() {
        return new Func1<String, Observable<CenterMyOrdersResponse>>() {
            @Override
            public Observable<CenterMyOrdersResponse> call(String s) {
                return HttpRequestManager.getGolfService().getMyOrdersData(s);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private Subscriber<CenterMyOrdersResponse> buildSubscriber(final int lastId) {
        return new Subscriber<CenterMyOrdersResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(null, 0);
            }

            @Override
            public void onNext(CenterMyOrdersResponse arg0) {
                LogUtils.d("arg0=" + arg0 + ",lastId=" + lastId);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(arg0, lastId);
            }
        };
    }

    private void updateUi(CenterMyOrdersResponse response, int lastId) {
        // Does nothing until initPullToRefresh has built the wrapper.
        if (mNeuronPullToRefresh != null) {
            LogUtils.d("response=" + response + ",lastId=" + lastId);

            if (HttpResponseData.isSuccessResonse(response)) {
                // Any lastId above 0 appends to the shown list; 0 replaces it.
                boolean loadMore = lastId > 0;
                List<IRecyclerItem> list = response.transformToList(mContext);
                LogUtils.d("loadMore=" + loadMore + ",count=" + (list != null ? list.size() : 0));
                mNeuronPullToRefresh.updateData(list, loadMore, false);
                // With more pages, both pull directions are enabled so pulling up loads the next
                // page; on the last page only pull-down stays, with a different adapter status.
                // Unsuccessful responses set status -3 and leave the list data unchanged.
                if (response.hasNext()) {
                    mNeuronPullToRefresh.setAdapterStatus(-1,
                            null);
                    mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mNeuronPullToRefresh.setAdapterStatus(
                            -2, null);
                    mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                mNeuronPullToRefresh.setAdapterStatus(-3,
                        null);
            }
            // Runs on every path, so the adapter shows the new data or the new status.
            mNeuronPullToRefresh.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs one event when the fragment is created; onDestroy logs another.
        StatService.onEvent(mContext, "200054", "200054");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatService.onEvent(mContext, "200055", "200055");
    }
}
