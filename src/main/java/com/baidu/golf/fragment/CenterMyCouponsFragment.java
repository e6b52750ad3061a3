/*
 * Shows a paged pull-to-refresh list of the user's coupons, either the usable ones (filter 0) or
 * the unusable ones (filter 1), as chosen by an intent extra. onBuildContent reads the filter,
 * wires the adapter into a NeuronPullToRefresh and requests page 1. Later pages are requested when
 * the neuron calls back with action 0 and passes an item. Each request sends the page and filter
 * as JSON, calls the service on the io scheduler and hands the response to updateUi on the main
 * thread. updateUi merges the data, sets the footer text and limits the pull direction. The footer
 * item mFinalViewParam is shared state, and tapping its itemInvalid view on the usable list opens
 * the same screen filtered to unusable coupons.
 */
package com.baidu.golf.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.adapter.CenterMyRecyclerAdapter;
import com.baidu.golf.bean.CenterMyCouponsParam;
import com.baidu.golf.bean.CenterMyCouponsResponse;
import com.baidu.golf.bean.CenterMyItem;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.widget.adapter.FastRecyclerItem;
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

/**
 * 个人中心的我的优惠卷
 */
public class CenterMyCouponsFragment extends BaseGolfFragment {
    /** 启动参数：过滤状态的 key */
    private static final String EXTRA_COUPON_FILTER_STATUS = "EXTRA_COUPON_FILTER_STATUS";
    /** 过滤状态：0 可使用，1 不可用 */
    private int mFilterStatus = 0;
    /** 基础控件 */
    @Bind(R.id.pullToRefresh)
    PullToRefreshRecyclerView mPullToRefresh;

    private NeuronPullToRefresh mNeuronPullToRefresh;
    /**
     * Footer item of type -2, registered once in initPullToRefresh. updateAdapterStatus rewrites
     * its title and center_key_invalid flag in place, so this same instance must be kept for the
     * life of the fragment.
     */
    private FastRecyclerItem mFinalViewParam = new FastRecyclerItem(-2);

    /**
     * Callback from NeuronPullToRefresh. Action 0 is treated as a request for the next page, and
     * params is cast to the item whose page index onRefresh reads. Any other action is ignored,
     * and null is always returned.
     */
    private INeuronAction<PullToRefreshRecyclerView> mNeuronAction = new INeuronAction<PullToRefreshRecyclerView>() {

        @SuppressWarnings("unchecked")
        @Override
        public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> neuronView, int action,
                P params) {
            switch (action) {
                case 0:
                    onRefresh((IRecyclerItem) params);
                    break;
                default:
                    break;
            }
            return null;
        }

    };

    /**
     * 按钮等控件的click绑定
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object sign = v.getTag();
            // The instanceof check also rejects untagged views, so only views tagged with an
            // IRecyclerItem go on to the type switch.
            if (sign == null || !(sign instanceof IRecyclerItem)) {
                return;
            }
            IRecyclerItem param = (IRecyclerItem) sign;
            int signCode = param.getType();
            switch (signCode) {
                // Type -2 is the footer item. Only its itemInvalid view reacts: it starts this
                // screen again with buildIntent(..., false), so the new screen lists unusable
                // coupons, and it reports a statistics event.
                case -2:
                    if (v.getId() == R.id.itemInvalid) {
                        SkeletonUtils.startFrameActivity(mContext,
                                SkeletonUtils.RawType.RT_CENTER_MY_COUPONS,
                                buildIntent(mContext, false));
                        StatService.onEvent(mContext, "200060", "200060");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 构建启动我的优惠券页面的Intent
     * 
     * @param globalContext
     * @param isValid true 显示可使用的券，false 显示不可用的券
     * @return Intent
     */
    public static Intent buildIntent(Context globalContext, boolean isValid) {
        IntentHelper helper = IntentHelper.createHelper();
        // Title and filter value always go together: true gives filter 0, false gives filter 1,
        // and parseParams later reads the value back.
        if (isValid) {
            helper.putString("intent_extra_title",
                    globalContext.getString(R.string.my_favourable));
            helper.putInt(EXTRA_COUPON_FILTER_STATUS, 0);
        } else {
            helper.putString("intent_extra_title",
                    globalContext.getString(R.string.my_invalid_favourable));
            helper.putInt(EXTRA_COUPON_FILTER_STATUS, 1);
        }
        return helper.build();
    }

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_general_pulltorefresh;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        // The filter must be parsed before initPullToRefresh. That method uses the filter to
        // decide whether to register the footer layout, and its first request sends the filter.
        parseParams();
        initPullToRefresh();
    }

    /**
     * 解析intent携带的启动参数
     */
    private void parseParams() {
        Intent params = getIntent();
        if (null != params) {
            // If the extra is missing, the filter falls back to 0, the usable-coupon list.
            mFilterStatus = params.getIntExtra(EXTRA_COUPON_FILTER_STATUS, 0);
        }
    }

    private void initPullToRefresh() {
        CenterMyRecyclerAdapter adapter = new CenterMyRecyclerAdapter(mContext);
        adapter.setOnClickListener(mOnClickListener);
        mNeuronPullToRefresh = new NeuronPullToRefresh(mContext, mPullToRefresh, adapter);
        mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
        // 空view
        mNeuronPullToRefresh.setStatusLayout(-1, R.layout.layout_coupons_empty_view);
        // Only the usable list registers a layout for status -2. For the unusable list, updateUi
        // still sets status -2 when no more pages remain.
        if (mFilterStatus == 0) {
            // 全部结束显示
            mNeuronPullToRefresh.setStatusLayout(-2,
                    R.layout.layout_coupons_final_view);
        }
        // 加入原始参数
        mNeuronPullToRefresh.setAdapterStatusParam(-2,
                mFinalViewParam);

        // 初始化并进入页面
        mNeuronPullToRefresh.doInit(null);
        // 加载第一页
        onRefresh(null);
    }

    /**
     * 刷新下一页数据
     * 
     * @param params
     */
    private void onRefresh(IRecyclerItem params) {
        // A null item means the first load or a pull-down, so page 1 is requested. Otherwise the
        // next page is the item's CMF_PAGE_INDEX plus one; for example, an item from page 2 leads
        // to a request for page 3.
        if (params == null) {
            getMyCouponsData(1);
        } else {
            // 此时需要分页
            getMyCouponsData(params.getInt(CenterMyItem.CenterMyField.CMF_PAGE_INDEX.name()) + 1);
        }
    }

    /**
     * 获取优惠券列表数据
     */
    public void getMyCouponsData(final int pageIdx) {
        // Each request carries the current mFilterStatus, so every page of one screen uses the
        // same filter.
        final String srParams = HttpRequestParam.toJson(new CenterMyCouponsParam(pageIdx,
                mFilterStatus));
        LogUtils.d("param=" + srParams + ",pageIdx=" + pageIdx);
        // The service method is called inside flatMap, so with subscribeOn(io) it is invoked off
        // the main thread. observeOn then delivers the subscriber callbacks on the main thread,
        // where the views are touched.
        Observable.just(srParams)
                .flatMap(buildFlatFun1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSubscriber(pageIdx));
    }

    private Func1<String, Observable<CenterMyCouponsResponse>> buildFlatFun1() {
        return new Func1<String, Observable<CenterMyCouponsResponse>>() {
            @Override
            public Observable<CenterMyCouponsResponse> call(String s) {
                return HttpRequestManager.getGolfService().getMyCouponsData(s);
            }
        };
    }

    /**
     * pageIdx is captured here so the response handler knows which page this answer belongs to.
     */
    private Subscriber<CenterMyCouponsResponse> buildSubscriber(final int pageIdx) {
        return new Subscriber<CenterMyCouponsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("arg0=" + e);
                // Both callbacks end the refresh state first. An error is passed to updateUi as a
                // null response with page 0.
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(null, 0);
            }

            @Override
            public void onNext(CenterMyCouponsResponse arg0) {
                LogUtils.d("arg0=" + arg0 + ",pageIdx=" + pageIdx);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(arg0, pageIdx);
            }
        };
    }

    /**
     * 更新界面
     * 
     * @param arg0
     * @param pageIdx
     */
    private void updateUi(CenterMyCouponsResponse arg0, int pageIdx) {
        // Guards against a response arriving before initPullToRefresh has created the controller.
        if (null == mNeuronPullToRefresh) {
            return;
        }
        // On failure, the footer shows the network message without the invalid flag. Only
        // pull-from-start stays enabled, so the next attempt reloads page 1.
        if (!HttpResponseData.isSuccessResonse(arg0)) {
            // 网络等其他失败
            updateAdapterStatus(R.string.coupon_network_invalid, false,
                    -2);
            // 网络失败情况下，只允许下拉刷新
            mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // Any page above 1 counts as a load-more: pageIdx 3 gives true, pageIdx 1 gives false.
            // The flag is passed to updateData together with the new items.
            boolean isLoadMore = pageIdx > 1;
            List<IRecyclerItem> arg = arg0.transformToList(mContext, pageIdx);
            LogUtils.d("loadMore=" + isLoadMore + ",count="
                    + (null == arg ? 0 : arg.size()));
            // 拼接数据
            mNeuronPullToRefresh.updateData(arg, isLoadMore, false);
            // 判断尾巴
            if (arg0.hasNext()) {
                // 有下一页，隐藏最后一页显示
                mNeuronPullToRefresh.setAdapterStatus(-9, null);
                // 可以两个方向拉动
                mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                // 此时实际是没有更多了，所以要禁止上拉了
                if (mFilterStatus == 0) {
                    // 可使用状态具有不可用券标答功能
                    boolean hasItems = mNeuronPullToRefresh.getCount() > 0;
                    // getCount is read after updateData, so it counts the whole merged list, not
                    // just this page.
                    boolean hasInvalid = arg0.hasInvalidCoupon();
                    // There are four cases. Items and invalid coupons give fast_final_hint with
                    // the flag true. Items only give fast_final_hint with false. No items but
                    // invalid coupons give coupon_no_valid_list with true. Neither gives
                    // coupon_no_list with false.
                    if (hasItems) {
                        if (hasInvalid) {
                            updateAdapterStatus(R.string.fast_final_hint, true,
                                    -2);
                        } else {
                            updateAdapterStatus(R.string.fast_final_hint, false,
                                    -2);
                        }
                    } else {
                        if (hasInvalid) {
                            updateAdapterStatus(R.string.coupon_no_valid_list, true,
                                    -2);
                        } else {
                            updateAdapterStatus(R.string.coupon_no_list, false,
                                    -2);
                        }
                    }

                    // 没有更多，只能下拉刷新
                    mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else if (mFilterStatus == 1) {
                    // 过滤不可用的情况下展示结束语
                    boolean hasItems = mNeuronPullToRefresh.getCount() > 0;

                    // The unusable list always passes false for the flag; only the text changes,
                    // depending on whether anything is loaded.
                    if (hasItems) {
                        updateAdapterStatus(R.string.fast_final_hint, false,
                                -2);
                    } else {
                        updateAdapterStatus(R.string.coupon_no_list, false,
                                -2);
                    }

                    // 没有更多，只能下拉刷新
                    mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
        // Reached on every path except the early return, so footer and data changes from any
        // branch reach the adapter.
        mNeuronPullToRefresh.notifyDataSetChanged();
    }

    /**
     * Writes the text for msgId and the isRed flag into mFinalViewParam, then sets adapter status
     * showType with a null param. The footer shown is therefore the item registered earlier,
     * updated in place. Nothing is done before the controller exists.
     */
    private void updateAdapterStatus(int msgId, boolean isRed, int showType) {
        if (null != mFinalViewParam && null != mNeuronPullToRefresh) {
            // 设置结束项的标题及是否显示不可用券入口
            mFinalViewParam.setString("center_key_title", mContext.getString(msgId));
            mFinalViewParam.setBoolean("center_key_invalid", isRed);
            mNeuronPullToRefresh.setAdapterStatus(showType, null);
        }
    }

    /**
     * 创建时上报统计事件
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a statistics event when the fragment is created; onDestroy reports its own
        // event.
        StatService.onEvent(mContext, "200058", "200058");
    }

    /**
     * 销毁时上报统计事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        StatService.onEvent(mContext, "200059", "200059");
    }
}
