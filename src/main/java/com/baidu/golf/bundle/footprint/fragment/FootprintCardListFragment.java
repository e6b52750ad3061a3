/*
 * Shows a paged list of footprint score cards for one club title, which it reads from the
 * launching intent, with pull-to-refresh and swipe-to-delete rows. onBuildContent reads the title,
 * builds the delete confirmation dialog and wires the adapter into a NeuronPullToRefresh. onResume
 * and neuron action 0 call onRefresh, which asks searchFootprints for page 1 or for the next page.
 * Requests run on the io scheduler and results come back on the main thread into updateUi, which
 * replaces or appends rows. A card tap opens its detail screen; the delete button stores the item
 * and shows the dialog, whose left button deletes it and then reloads page 1.
 */
package com.baidu.golf.bundle.footprint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.adapter.FootprintRecyclerAdapter;
import com.baidu.golf.bundle.footprint.bean.DeleteFootprintParam;
import com.baidu.golf.bundle.footprint.bean.FootprintBeans;
import com.baidu.golf.bundle.footprint.bean.FootprintItem;
import com.baidu.golf.bundle.footprint.bean.SearchFootprintParam;
import com.baidu.golf.bundle.footprint.bean.SearchFootprintResponse;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;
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
 * 足迹记分卡列表页
 */

public class FootprintCardListFragment extends BaseGolfFragment {

    /**
     * Filled by the view binder from the layout's pullToRefresh view and set to null again on
     * unbind.
     */
    @Bind(R.id.pullToRefresh)
    PullToRefreshRecyclerView mPullToRefresh;

    /**
     * Created in initPullToRefresh. The search subscriber uses it to end the refresh, and updateUi
     * uses it to push rows and set the pull mode.
     */
    private NeuronPullToRefresh mNeuronPullToRefresh;

    /**
     * Comes from EXTRA_CLUB_TITLE. It is sent as the search filter and shown in the header row,
     * and stays null when there is no intent.
     */
    private String mClubTitle;
    private CustomDialog mDeleteDialog;
    /**
     * Row waiting for delete confirmation, set in onCardClick. Only a completed delete clears it;
     * cancelling leaves it set until the next delete tap replaces it.
     */
    private IRecyclerItem mDeleteItem;

    /**
     * initDialog labels the left button as delete and the right one as cancel. The cancel handler
     * does nothing here.
     */
    CustomDialog.onClickListerner mOnDeleteClickListener = new CustomDialog.onClickListerner() {

        @Override
        public void onClickRight() {
        }

        @Override
        public void onClickLeft() {
            deleteFootprint();
        }
    };

    private INeuronAction<PullToRefreshRecyclerView> mNeuronAction =
            new INeuronAction<PullToRefreshRecyclerView>() {

                @Override
                public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> view, int action,
                                         P data) {

                    // Action 0 carries the last loaded item, and onRefresh reads that item's page
                    // index to pick the next page.
                    switch (action) {
                        case 0:
                            onRefresh((IRecyclerItem) data);
                            break;
                    }
                    return null;
                }
            };

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_footprint_card_list;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Order matters: the title must be read before any search uses it, and the dialog must exist
     * before a delete tap calls show.
     */
    @Override
    public void onBuildContent() {
        super.onBuildContent();
        parseParams();
        initDialog();
        initPullToRefresh();
    }

    private void parseParams() {
        final Intent intent = getIntent();
        if (intent != null) {
            IntentHelper helper = IntentHelper.createHelper(intent);
            mClubTitle = helper.getString("EXTRA_CLUB_TITLE");
        }
        LogUtils.d("mClubTitle=" + mClubTitle);
    }

    /**
     * The left button is set up as delete so that it matches mOnDeleteClickListener, where
     * onClickLeft triggers deletion.
     */
    private void initDialog() {
        mDeleteDialog = new CustomDialog(mContext, R.style.dialog_fragment, mOnDeleteClickListener);
        mDeleteDialog.setTitle(mContext
                .getString(R.string.footprint_delete_card_confirm));
        mDeleteDialog.setLeftTitle(mContext.getString(R.string.button_delete));
        mDeleteDialog.setRightTitle(mContext
                .getString(R.string.button_cancel));
    }

    /**
     * 删除足迹
     */
    private void deleteFootprint() {
        // The server is identified by the row's FF_ID. If there is no pending item or its id is
        // empty, no request is sent.
        if (mDeleteItem != null) {
            String footprintId = mDeleteItem
                    .getString(FootprintItem.FootprintField.FF_ID.name());

            if (!TextUtils.isEmpty(footprintId)) {
                String jsonParam = HttpRequestParam
                        .toJson(new DeleteFootprintParam(footprintId));
                LogUtils.d("param=" + jsonParam);

                // flatMap defers the service call into the stream, so subscribeOn(io) runs the
                // network request off the main thread.
                Observable.just(jsonParam).flatMap(new Func1<String, Observable<HttpResponseData>>() {
                    @Override
                    public Observable<HttpResponseData> call(final String s) {
                        return HttpRequestManager.getGolfService().doDeleteFootprint(s);
                    }
                })  .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HttpResponseData>() {
                        @Override
                        public void onCompleted() {
                            LogUtils.d(".");
                            // Runs only when the stream completes without error. It reloads page 1
                            // so the rows and the header count drop the deleted card. After an
                            // error, mDeleteItem stays set.
                            if (mDeleteItem != null) {
                                onRefresh(null);
                                mDeleteItem = null;
                            }
                        }

                        @Override
                        public void onError(final Throwable arg0) {
                            LogUtils.d("arg0=" + arg0);
                        }

                        @Override
                        public void onNext(final HttpResponseData arg0) {
                            LogUtils.d("arg0=" + arg0);
                        }
                    });
            }
        }

    }

    private void initPullToRefresh() {
        FootprintRecyclerAdapter adapter = new FootprintRecyclerAdapter(mContext);
        // After this setup, each row reports taps to mOnClickListener and reports open and close
        // to mSwipeListener.
        adapter.setSwipeLockDrag(false, false);
        adapter.setOnClickListener(mOnClickListener);
        adapter.setSwipeListener(mSwipeListener);

        mNeuronPullToRefresh = new NeuronPullToRefresh(mContext, mPullToRefresh, adapter);
        mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
        // Starts with pull-down only; updateUi switches to BOTH while the server reports more
        // pages.
        mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mNeuronPullToRefresh.doInit(null);
    }

    /**
     * A null item means a full reload of page 1 with the loading dialog. Otherwise the next page
     * follows the item's index: an item with FF_PAGE_INDEX 2 requests page 3.
     */
    private void onRefresh(final IRecyclerItem item) {
        if (item == null) {
            showLoadingDialog();
            searchFootprints(1);
        } else {
            int pageIndex = item.getInt(FootprintItem.FootprintField.FF_PAGE_INDEX.name()) + 1;
            searchFootprints(pageIndex);
        }
    }

    /**
     * Returns true only if an open row was actually closed. The tracked row is forgotten either
     * way, so a second tap goes through to the card.
     */
    private boolean closeSwipeLayout(final boolean animation) {
        boolean result = false;
        if (mSwipeRevealLayout != null) {
            if (mSwipeRevealLayout.isOpened()) {
                result = true;
                mSwipeRevealLayout.close(animation);
            }
            mSwipeRevealLayout = null;
        }
        return result;
    }

    /**
     * The row last reported as opened, or null once it closes or closeSwipeLayout runs.
     */
    private SwipeRevealLayout mSwipeRevealLayout;

    private SwipeRevealLayout.SwipeListener mSwipeListener = new SwipeRevealLayout.SwipeListener() {

        @Override
        public void onSlide(final SwipeRevealLayout view,
                            final float slideOffset) {

        }

        @Override
        public void onOpened(final SwipeRevealLayout view) {

            // Tracks only the most recently opened row; an earlier open row is not closed here.
            if (mSwipeRevealLayout != view) {
                mSwipeRevealLayout = view;
            }

        }

        @Override
        public void onClosed(final SwipeRevealLayout view) {

            // Clears the field only if the closing row is the tracked one, so a stale close does
            // not drop a newer open row.
            if (mSwipeRevealLayout == view) {
                mSwipeRevealLayout = null;
            }
        }
    };

    /**
     * 点击事件响应
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Rows put their IRecyclerItem in the view tag. Only type 1 items (cards) react to
            // taps.
            Object tag = v.getTag();

            if (tag != null && tag instanceof IRecyclerItem) {
                IRecyclerItem item = (IRecyclerItem) tag;

                switch (item.getType()) {
                    case 1:
                        onCardClick(v, item);
                        break;
                }
            }
        }
    };

    private void onCardClick(final View view, final IRecyclerItem item) {

        if (view != null && item != null) {
            Object tag = item.getTag();

            if (tag != null && tag instanceof FootprintBeans.FootprintBean) {
                // The delete button inside a swiped row asks for confirmation instead of opening
                // the card.
                if (view.getId() == R.id.actionDelete) {
                    mDeleteItem = item;
                    mDeleteDialog.show();
                } else if (!closeSwipeLayout(true)) {
                    String serverId = item.getString(FootprintItem.FootprintField.FF_ID.name());
                    IntentHelper helper = IntentHelper.createHelper();
                    helper.putString("EXTRA_SERVER_ID", serverId);
                    helper.putString("intent_extra_title", mContext.getString(R.string.footprint_detail_title));
                    // EXTRA_FROM carries a string resource id, not text.
                    helper.putInt("EXTRA_FROM", R.string.footprint_card_list_title);
                    SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_SCORE_CARD_DETAIL,
                            helper.build());
                }
            }
        }

    }

    /**
     * 按页搜索足迹
     */
    public void searchFootprints(int pageIdx) {
        // 搜索参数转为json字符串
        String jsonParam = HttpRequestParam.toJson(new SearchFootprintParam(mClubTitle, pageIdx));
        LogUtils.d("param=" + jsonParam);

        // The subscriber gets pageIdx so that the response can be merged as a first page or as an
        // appended page.
        Observable.just(jsonParam).flatMap(buildSearchFlatFun1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSearchSubscriber(pageIdx));
    }

    private Func1<String, Observable<SearchFootprintResponse>> buildSearchFlatFun1() {
        return new Func1<String, Observable<SearchFootprintResponse>>() {
            @Override
            public Observable<SearchFootprintResponse> call(final String s) {
                return HttpRequestManager.getGolfService().searchFootprints(s);
            }
        };
    }

    private Subscriber<SearchFootprintResponse> buildSearchSubscriber(final int pageIdx) {
        return new Subscriber<SearchFootprintResponse>() {
            @Override
            public void onNext(final SearchFootprintResponse response) {
                LogUtils.d("arg0=" + response);
                // Ends the pull indicator before the rows change, on success and on error alike.
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(response, pageIdx);
            }

            @Override
            public void onCompleted() {
                // Hides the loading dialog that onRefresh(null) showed. onError hides it itself
                // because onCompleted does not follow an error.
                hideLoadingDialog();
            }

            @Override
            public void onError(final Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                // A null response falls into the failure branch of updateUi, which marks the
                // adapter as failed.
                updateUi(null, pageIdx);
                hideLoadingDialog();
            }
        };
    }

    /**
     * Header row of type 5 showing the club title and the total card count formatted through
     * footprint_card_count_format.
     */
    private IRecyclerItem buildCardDateItem(int num) {
        IRecyclerItem item = new FootprintItem(5);
        item.setString(FootprintItem.FootprintField.FF_TITLE.name(), mClubTitle);
        item.setString(
                FootprintItem.FootprintField.FF_DATE.name(),
                mContext.getString(R.string.footprint_card_count_format, num));

        return item;
    }

    /**
     * 更新界面
     */
    private void updateUi(SearchFootprintResponse response, int pageIdx) {
        if (mNeuronPullToRefresh != null) {
            LogUtils.d("response=" + response);

            if (HttpResponseData.isSuccessResonse(response)) {
                List<IRecyclerItem> list = response.transformToList(mContext, pageIdx);
                // Page 1 replaces the list and gets the header at index 0. For pageIdx 2, isAppend
                // is true, the rows are added after the existing ones and no second header is
                // inserted.
                boolean isAppend = (pageIdx > 1);

                if (!isAppend) {
                    list.add(0, buildCardDateItem(response.getTotal()));
                }

                mNeuronPullToRefresh.updateData(list, isAppend, false);

                boolean hasNext = response.hasNext();
                mNeuronPullToRefresh.updateAdapterStatus(true, hasNext);
                // BOTH lets the user pull from the end as well while more pages exist; on the last
                // page only pull-down stays.
                mNeuronPullToRefresh.setMode(hasNext ? PullToRefreshBase.Mode.BOTH
                        : PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // A failed response leaves the current rows untouched and only reports a failed
                // status with no next page.
                mNeuronPullToRefresh.updateAdapterStatus(false, false);
            }
            mNeuronPullToRefresh.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen, for example back from the detail screen, reloads page 1 so
        // deletions or changes show.
        onRefresh(null);
    }

}
