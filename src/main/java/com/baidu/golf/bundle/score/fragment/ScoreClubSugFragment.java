/*
 * Shows club suggestions as the user types in a search bar and lets them pick one, returning it to
 * the caller as JSON. Keystrokes are debounced through mHandler before getClubSugsData sends a
 * suggestion request, while a submitted query goes through getSearchClubsData instead; both calls
 * run on an IO thread, deliver on the main thread and fill the same NeuronPullToRefresh list. A
 * new suggestion request or a submit cancels the pending suggestion subscription, and onDestroy
 * cancels pending messages and both subscriptions. Clicking a club row finishes with RESULT_OK and
 * the club under EXTRA_CLUB_DATA.
 */
package com.baidu.golf.bundle.score.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.bean.CityLocation;
import com.baidu.golf.bundle.score.adapter.ScoreRecyclerAdapter;
import com.baidu.golf.bundle.score.bean.ClubsResponse;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.golf.bundle.score.bean.SearchClubsParam;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.search.CptSearchBar;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScoreClubSugFragment extends BaseGolfFragment {

    /**
     * Message what-codes handled by mHandler; sendMessage uses them to drop an earlier pending
     * message of the same kind.
     */
    private static final int ID_SERACH = 0;

    private static final int ID_REQUEST_EDIT_FOCUS = 1;

    /**
     * Debounce delay in ms for keyword changes: typing a, ab, abc with gaps under 500 ms leaves
     * only the abc message, delivered 500 ms after the last keystroke.
     */
    private static final long DELAY_KEYWORD_INTERVAL = 500;

    /**
     * Delay in ms before focus is moved to the search field after requestEditFocus.
     */
    private static final long DELAY_REQUEST_EDIT_FOCUS_INTERVAL = 100;

    @Bind(R.id.searchBar)
    CptSearchBar mSearchBar;

    @Bind(R.id.pullToRefresh)
    PullToRefreshRecyclerView mPullToRefresh;

    /**
     * Keyword of the latest debounced change; null or empty makes getClubSugsData clear the list
     * instead of sending a request.
     */
    private String mKeyword;

    /**
     * Read from EXTRA_CLUB_TITLE and passed to transformToList when response rows are built.
     */
    private String mClubTitle;

    private NeuronPullToRefresh mNeuronPullToRefresh;

    /**
     * Held so the request can be cancelled when a newer keyword, a submit or onDestroy arrives.
     */
    private Subscription mSugSubscription;

    private Subscription mSearchSubscription;

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_score_club_sug;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        // The title is parsed first so it is set before any response is turned into rows.
        parseParams();
        initSearchBar();
        initPullToRefresh();
    }

    private void parseParams() {
        // Without an intent mClubTitle stays null and rows are built with a null title.
        Intent intent = getIntent();
        if (intent != null) {
            IntentHelper helper = IntentHelper.createHelper(intent);
            mClubTitle = helper
                    .getString("EXTRA_CLUB_TITLE");
        }

        LogUtils.d("mClubTitle=" + mClubTitle);
    }

    private void initSearchBar() {
        mSearchBar.setOnSearchBarListener(mOnSearchBarListener);
    }

    private void onKeywordSearch(String keyword) {
        // Stores the keyword so onRefresh can later repeat the same suggestion request.
        mKeyword = keyword;
        getClubSugsData();
    }

    // Drops any pending message of the same kind so only the latest one is handled.
    private void sendMessage(Message msg, long delay) {
        mHandler.removeMessages(msg.what);
        // A delay of 0 posts at once, as onClearKeyword does so that clearing is not debounced.
        if (delay > 0) {
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    private void initPullToRefresh() {
        ScoreRecyclerAdapter adapter = new ScoreRecyclerAdapter(mContext);
        // Row clicks go to mOnClickListener, which dispatches on the item type.
        adapter.setOnClickListener(mOnClickListener);

        mNeuronPullToRefresh = new NeuronPullToRefresh(
                mContext, mPullToRefresh, adapter);
        mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
        // Pull gestures are disabled; the list reloads through keyword changes, submits or the
        // refresh action.
        mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mNeuronPullToRefresh.doInit(null);
    }

    private void onRefresh(IRecyclerItem item) {
        getClubSugsData();
    }

    private void onSearchClear() {
        mSearchBar.clearSearch();
    }

    private void onClubClick(IRecyclerItem item) {
        if (item != null) {
            Object obj = item.getTag();
            // Only rows tagged with a ClubBean finish the screen; any other tag is ignored and the
            // screen stays open.
            if (obj != null
                    && obj instanceof ScoreBeans.ClubBean) {
                String clubJson = JsonUtils.toJson(ScoreBeans.ClubBean.class, (ScoreBeans.ClubBean) obj);

                IntentHelper helper = new IntentHelper();
                helper.putString("EXTRA_CLUB_DATA", clubJson);

                // The club is serialised to JSON and returned with RESULT_OK under EXTRA_CLUB_DATA
                // for the caller to parse.
                finishByResult(Activity.RESULT_OK, helper.build());
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment, so debounced searches
     * and focus requests are handled on that thread after their delays.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ID_SERACH:
                    // msg.obj is the keyword, or null when the bar was cleared.
                    onKeywordSearch((String) msg.obj);
                    break;
                case ID_REQUEST_EDIT_FOCUS:
                    onRequestEditFocus();
                default:
                    break;
            }
        }
    };

    public void getClubSugsData() {
        // Cancels any suggestion request still in flight so an older keyword's response cannot
        // overwrite this one.
        unsubscribeSug();
        if (!TextUtils.isEmpty(mKeyword)) {
            CityLocation cityLocation = SharePreferencesUtils.getInstance(
                    mContext.getApplicationContext()).getCityLocation();

            // Coordinates stay null when no valid city location is stored, so the request is sent
            // without a position.
            String pointX = null, pointY = null;
            if (cityLocation != null && cityLocation.isValid()) {
                pointX = cityLocation.pointX;
                pointY = cityLocation.pointY;
            }

            SearchClubsParam param = new SearchClubsParam(mKeyword, pointX, pointY);

            String paramStr = HttpRequestParam.toJson(param);
            LogUtils.d("param=" + paramStr);

            // The HTTP call is made inside flatMap so it runs on the IO scheduler; results and
            // errors are delivered on the main thread, where the list is updated.
            mSugSubscription = Observable.just(paramStr)
                    .flatMap(buildSugFlatFun1())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(buildSugSubscriber());
        } else {
            // Empty keyword: clear the list and redraw without sending a request.
            mNeuronPullToRefresh.updateData(null, false, false);
            mNeuronPullToRefresh.setAdapterStatus(-9, null);
            mNeuronPullToRefresh.notifyDataSetChanged();
        }
    }

    private void unsubscribeSug() {
        if (mSugSubscription != null) {
            mSugSubscription.unsubscribe();
            mSugSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removing all messages stops a debounced search or focus request from firing after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        unsubscribeSug();
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
            mSearchSubscription = null;
        }
        super.onDestroy();
    }

    private Func1<String, Observable<ClubsResponse>> buildSugFlatFun1() {
        return new Func1<String, Observable<ClubsResponse>>() {
            @Override
            public Observable<ClubsResponse> call(String paramStr) {
                return HttpRequestManager.getGolfService().getClubSugs(paramStr);
            }
        };
    }

    private Subscriber<ClubsResponse> buildSugSubscriber() {
        return new Subscriber<ClubsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                // A failed request still ends the refresh state and passes null to updateSugUi in
                // place of a response.
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateSugUi(null);
            }

            @Override
            public void onNext(ClubsResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateSugUi(arg0);
            }
        };
    }

    private void updateSugUi(ClubsResponse response) {
        if (mNeuronPullToRefresh != null) {
            LogUtils.d("response=" + response);
            if (HttpResponseData.isSuccessResonse(response)) {
                // Suggestion rows are built with item type 2, which mOnClickListener treats as a
                // club row.
                List<IRecyclerItem> list = response
                        .transformToList(mContext, 2, mClubTitle);

                mNeuronPullToRefresh.updateData(list, false, false);
                mNeuronPullToRefresh.setAdapterStatus(-9, null);
            } else {
                // On an unsuccessful response the current rows are not replaced; only the adapter
                // status is updated.
                mNeuronPullToRefresh.updateAdapterStatus(false, false);
            }
            mNeuronPullToRefresh.notifyDataSetChanged();
        }
    }

    private INeuronAction<PullToRefreshRecyclerView> mNeuronAction = new INeuronAction<PullToRefreshRecyclerView>() {

        @Override
        public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> neuron, int actionId,
                P param) {
            // Action 0 from the list repeats the suggestion request for the current keyword; the
            // item param is not used.
            switch (actionId) {
                case 0:
                    onRefresh((IRecyclerItem) param);
                    break;
                default:
                    break;
            }
            return null;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof IRecyclerItem) {
                IRecyclerItem item = (IRecyclerItem) obj;
                // Type 11 clears the search; types 1, 2 and 14 are club rows (2 from suggestions,
                // 14 from search results); other types are ignored.
                switch (item.getType()) {
                    case 11:
                        onSearchClear();
                        break;
                    case 1:
                    case 2:
                    case 14:
                        onClubClick(item);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private CptSearchBar.OnSearchBarListener mOnSearchBarListener = new CptSearchBar.OnSearchBarListener() {

        @Override
        public void onKeywordChanged(String keyword) {
            LogUtils.d("keyword=" + keyword);
            // Each change replaces the pending ID_SERACH message, so only the last keyword within
            // 500 ms is searched.
            Message msg = Message.obtain(mHandler, ID_SERACH, keyword);
            sendMessage(msg, DELAY_KEYWORD_INTERVAL);
        }

        @Override
        public void onClearKeyword() {
            LogUtils.d("");
            // A null keyword sent at once cancels any pending debounced keyword and clears the
            // list.
            Message msg = Message.obtain(mHandler, ID_SERACH, null);
            sendMessage(msg, 0);
        }

        @Override
        public void onCancelSearch() {
            LogUtils.d("");
            // Cancelling leaves through the activity's back handling.
            getActivity().onBackPressed();
        }

        @Override
        public void onQueryTextSubmit(String searchValue) {
            // Empty submits are ignored; any other text runs a full search instead of suggestions.
            if (!TextUtils.isEmpty(searchValue)) {
                getSearchClubsData(searchValue);
            }
        }

        @Override
        public void onEmptyTextCallback() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK with request code 2 is passed straight on to this screen's own caller.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    finishByResult(resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    public void getSearchClubsData(String keyword) {
        // Cancelling the suggestion request keeps a late suggestion response from replacing the
        // search results in the shared list.
        unsubscribeSug();
        mSearchBar.hideKeyboard();

        CityLocation cityLocation = SharePreferencesUtils.getInstance(
                mContext.getApplicationContext()).getCityLocation();

        String pointX = null, pointY = null;
        if (cityLocation != null && cityLocation.isValid()) {
            pointX = cityLocation.pointX;
            pointY = cityLocation.pointY;
        }

        SearchClubsParam param = new SearchClubsParam(keyword, pointX, pointY);

        String paramStr = HttpRequestParam.toJson(param);
        LogUtils.d("param=" + paramStr);

        // Same threading as the suggestion request, but against the search endpoint and stored in
        // mSearchSubscription.
        mSearchSubscription = Observable.just(paramStr)
                .flatMap(buildSearchFlatFun1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSearchSubscriber());
    }

    private Func1<String, Observable<ClubsResponse>> buildSearchFlatFun1() {
        return new Func1<String, Observable<ClubsResponse>>() {
            @Override
            public Observable<ClubsResponse> call(String paramStr) {
                return HttpRequestManager.getGolfService().getSearchClubs(paramStr);
            }
        };
    }

    private Subscriber<ClubsResponse> buildSearchSubscriber() {
        return new Subscriber<ClubsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateSearchUi(null);
            }

            @Override
            public void onNext(ClubsResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateSearchUi(arg0);
            }
        };
    }

    private void updateSearchUi(ClubsResponse response) {
        if (mNeuronPullToRefresh != null) {
            LogUtils.d("response=" + response);
            if (HttpResponseData.isSuccessResonse(response)) {
                // Search rows use item type 14, which mOnClickListener also treats as a club row.
                List<IRecyclerItem> list = response.transformToList(mContext,
                        14, mClubTitle);
                // An empty but non-null result gets one type-12 row carrying the no-result text,
                // so the user sees a message instead of a blank list; a null list is passed on
                // unchanged.
                if (list != null && list.size() == 0) {
                    ScoreItem item = new ScoreItem(12);
                    item.setString(ScoreItem.ScoreField.SF_TITLE.name(),
                            mContext.getString(
                                    R.string.score_search_no_result));
                    list.add(item);
                }
                mNeuronPullToRefresh.updateData(list, false, false);
                mNeuronPullToRefresh
                        .setAdapterStatus(-9, null);
            } else {
                mNeuronPullToRefresh.updateAdapterStatus(false, false);
            }
            mNeuronPullToRefresh.notifyDataSetChanged();
        }
    }

    public void requestEditFocus() {
        // Repeated calls within 100 ms collapse into one focus request.
        mHandler.removeMessages(ID_REQUEST_EDIT_FOCUS);
        mHandler.sendEmptyMessageDelayed(ID_REQUEST_EDIT_FOCUS,
                DELAY_REQUEST_EDIT_FOCUS_INTERVAL);
    }

    private void onRequestEditFocus() {
        if (mSearchBar != null) {
            mSearchBar.requestEditFocus();
        }
    }

    /**
     * Used when the suggestion overlay is hidden: clears the text and hides the keyboard, and does
     * nothing before the views are bound.
     */
    public void clearSearchAndFocus() {
        if (mSearchBar != null) {
            mSearchBar.clearSearch();
            mSearchBar.hideKeyboard();
        }
    }
}
