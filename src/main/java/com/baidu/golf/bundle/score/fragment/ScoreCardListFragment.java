/*
 * Shows the locally stored score cards in a pull-to-refresh list whose first rows are a summary of
 * handicap, putt, gir and fairway figures. Each full refresh runs two reads on the IO scheduler:
 * one over all stored scores for the summary, and one timestamp-paged read for the cards. Both
 * results come back on the main thread and go to updateUi. Card rows open a detail screen, or a
 * swipe delete action with a confirm dialog removes the score and reloads. The EventBus
 * registration made in onCreate is undone in onDestroy, and onResume reloads the list each time.
 */
package com.baidu.golf.bundle.score.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.adapter.ScoreRecyclerAdapter;
import com.baidu.golf.bundle.score.bean.CardsResponse;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreEntity;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.golf.bundle.score.service.ScoreUploadHelper;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.event.ScoreUploadEvent;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.BundleHelper;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the list widget, the two dialogs, the one open swipe row, the row waiting for delete
 * confirmation and a summary row that is reused across refreshes.
 */
public class ScoreCardListFragment extends BaseGolfFragment {

    @Bind(R.id.pullToRefresh)
    PullToRefreshRecyclerView mPullToRefresh;

    private SwipeRevealLayout mSwipeRevealLayout;

    /**
     * Row chosen for deletion. It is set when the row's delete action is tapped and cleared after
     * the delete finishes and a reload starts; deleteScoreToDbOnThread also reads it on the IO
     * thread.
     */
    private IRecyclerItem mDeleteItem;

    /**
     * Single summary row instance: updateSummaryItem rewrites its fields in place, so a summary
     * result that arrives after the card page still appears once the adapter is notified.
     */
    private ScoreItem mSummaryItem = new ScoreItem(4);

    private NeuronPullToRefresh mNeuronPullToRefresh;
    /**
     * Statistics from the last summary read that returned data; while null, the summary row shows
     * cleared fields.
     */
    private ScoreBeans.StatisticBean mStatisticBean;
    private CustomDialog mDeleteDialog;
    /**
     * initDialog labels the left button confirm, so only it starts the delete; the right button
     * has no action here.
     */
    CustomDialog.onClickListerner mOnDeleteClickListener = new CustomDialog.onClickListerner() {
        @Override
        public void onClickLeft() {
            deleteScoreToDbOnThread();
        }

        @Override
        public void onClickRight() {
        }
    };
    private CustomDialog mHandicapDialog;

    /**
     * Action 0 carries the row to page from, and its timestamp becomes the cursor for the next
     * card read; any other id is ignored, and the result is always null.
     */
    private INeuronAction<PullToRefreshRecyclerView> mNeuronAction = new INeuronAction<PullToRefreshRecyclerView>() {
        @Override
        public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> view, int actionId, P param) {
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

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_score_card_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //百度统计
        StatService.onEvent(mContext, "200084", "200084");
        // Without this registration neither onEvent handler would receive events; it is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        ScoreUploadHelper.triggerScoreUploadService(mContext, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ScoreUploadEvent event) {
        BundleHelper helper = BundleHelper.createHelper(event.getBundle());
        int actionId = helper.getInt(FrameProp.FramePropType.actionId.name(), 0);
        LogUtils.d("actionId=" + actionId);

        // Only action 1 reloads, by calling onRefresh with null, so the summary is recomputed and
        // the card list restarts from its first page.
        switch (actionId) {
            case 1:
                onRefresh(null);
                break;
            default:
                break;
        }
    }

    /**
     * The toolbar's footprint action opens the footprint home, where new cards and footprints start.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ToolbarActionEvent event) {
        if (BundleHelper.createHelper(event.getBundle()).getInt(FrameProp.FramePropType.actionId.name(), 0) == R.id.id_toolbar_footprint) {
            SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_FOOTPRINT_MAIN);
        }
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        initDialog();
        initPullToRefresh();
    }

    private void initDialog() {
        // The listener runs deleteScoreToDbOnThread from the left button, which is why confirm
        // goes on the left and cancel on the right.
        mDeleteDialog = new CustomDialog(mContext, R.style.dialog_fragment, mOnDeleteClickListener);
        mDeleteDialog.setTitle(mContext.getString(R.string.score_delete_card_confirm));
        mDeleteDialog.setLeftTitle(mContext.getString(R.string.button_confirm));
        mDeleteDialog.setRightTitle(mContext.getString(R.string.button_cancel));
        // This dialog has no listener and hidden buttons; it only shows the handicap text and is
        // opened by an itemComment click.
        mHandicapDialog = new CustomDialog(mContext, R.style.dialog_fragment, null);
        mHandicapDialog.setTitle(mContext.getString(R.string.score_handicap_comment));
        mHandicapDialog.hideButton();
    }

    /**
     * Deletes the pending card's score off the main thread, then reloads. The map step runs on the
     * IO scheduler and returns true after deleting by the card's localId, or null when no row is
     * pending or its tag is not a CardBean. onCompleted runs on the main thread and refreshes only
     * if mDeleteItem is still set.
     */
    private void deleteScoreToDbOnThread() {
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        if (null != mDeleteItem) {
                            Object tag = mDeleteItem.getTag();
                            if (tag != null && tag instanceof ScoreBeans.CardBean) {
                                ScoreBeans.CardBean card = (ScoreBeans.CardBean) tag;
                                ScoreUploadHelper.deleteScore(mContext, card.localId, false);
                                return true;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d(".");
                        // If the delete throws, onError runs instead of this, and the row stays
                        // pending until a later delete click replaces it.
                        if (null != mDeleteItem) {
                            onRefresh(null);
                            mDeleteItem = null;
                        }
                    }

                    @Override
                    public void onError(Throwable arg0) {
                        LogUtils.d("arg0=" + arg0);
                    }

                    @Override
                    public void onNext(Boolean arg0) {
                        LogUtils.d("arg0=" + arg0);
                    }
                });
    }

    /**
     * The adapter gets its click and swipe listeners before it is wrapped. The list starts with
     * pulling from the start only, and updateUi enables both directions when a card page reports
     * more data.
     */
    private void initPullToRefresh() {
        ScoreRecyclerAdapter adapter = new ScoreRecyclerAdapter(mContext);
        adapter.setOnClickListener(mOnClickListener);
        adapter.setSwipeListener(mSwipeListener);
        mNeuronPullToRefresh = new NeuronPullToRefresh(mContext, mPullToRefresh, adapter);
        mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
        mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mNeuronPullToRefresh.doInit(null);
    }

    /**
     * A null item means a full reload: the summary plus the first page of cards. A non-null item
     * is the row the widget pages from; its local timestamp is the cursor, and only the card list
     * is read.
     */
    private void onRefresh(IRecyclerItem item) {
        if (item == null) {
            getSummaryData();
            getCardsData(0);//0为刷新
        } else {
            getCardsData(item.getLong(ScoreItem.ScoreField.SF_LOCAL_TIMESTAMP.name()));
        }
    }

    /**
     * Keeps track of at most one open swipe row. A close clears the reference only when it comes
     * from that recorded row, so a close from another row does not lose the open one.
     */
    private SwipeRevealLayout.SwipeListener mSwipeListener = new SwipeRevealLayout.SwipeListener() {

        @Override
        public void onClosed(SwipeRevealLayout view) {
            if (mSwipeRevealLayout == view) {
                mSwipeRevealLayout = null;
            }
        }

        @Override
        public void onOpened(SwipeRevealLayout view) {
            if (mSwipeRevealLayout != view) {
                mSwipeRevealLayout = view;
            }
        }

        @Override
        public void onSlide(SwipeRevealLayout view, float slideOffset) {
        }
    };

    /**
     * Closes the recorded row if it is open and forgets it in every case. Returns true only when a
     * row was actually closed; onCardClick uses this to treat the tap as a dismiss instead of
     * opening the card.
     */
    private boolean closeSwipeLayout(boolean isAnimation) {
        boolean isClosed = false;

        if (null != mSwipeRevealLayout) {
            if (mSwipeRevealLayout.isOpened()) {
                mSwipeRevealLayout.close(isAnimation);
                isClosed = true;
            }
            mSwipeRevealLayout = null;
        }

        return isClosed;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof IRecyclerItem) {
                IRecyclerItem item = (IRecyclerItem) tag;

                // Type 5 rows go to onCardClick, which still checks for a CardBean tag. The view
                // id check below runs separately, so a single click can reach both.
                switch (item.getType()) {
                    case 5:
                        onCardClick(v, item);
                        break;
                    default:
                        break;
                }
            }

            switch (v.getId()) {
                case R.id.itemComment:
                    mHandicapDialog.show();
                    break;
                default:
                    break;
            }

        }
    };

    private void onCardClick(View v, IRecyclerItem item) {

        if (null != v && null != item) {
            int index = item.getInt(ScoreItem.ScoreField.SF_INDEX.name());
            //百度统计
            StatService.onEvent(mContext, "200085", String.valueOf(index));

            Object tag = item.getTag();
            if (tag != null && tag instanceof ScoreBeans.CardBean) {
                ScoreBeans.CardBean bean = (ScoreBeans.CardBean) tag;

                // The delete action only stores the row and shows the dialog; nothing is deleted
                // until the confirm button is pressed.
                if (v.getId() == R.id.actionDelete) {
                    mDeleteItem = item;
                    mDeleteDialog.show();

                } else if (!closeSwipeLayout(true)) {
                    IntentHelper intentHelper = IntentHelper.createHelper();
                    intentHelper.putInt("EXTRA_LOCAL_ID", bean.localId);
                    SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_SCORE_CARD_DETAIL, intentHelper.build());
                }
            }

        }
    }

    /**
     * Shows the loading dialog and reads the card page for lastTimestamp on the IO scheduler. The
     * card-mode subscriber hides the dialog on completion or error.
     */
    public void getCardsData(final long lastTimestamp) {
        showLoadingDialog();
        Observable.just("")
                .map(buildMapFunc1(false, lastTimestamp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSubscriber(false, lastTimestamp));
    }


    /**
     * Reads every stored score for the statistics without showing a loading dialog; the summary
     * subscriber never hides one either.
     */
    public void getSummaryData() {
        Observable.just("")
                .map(buildMapFunc1(true, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSubscriber(true, 0));

    }

    /**
     * Builds the IO-thread step that turns stored scores into a CardsResponse. Summary mode reads
     * every score and fills only data.statistic, while card mode reads by timestamp and fills
     * scorecards and meta. A null score list leaves data null; when no card parses, the fields for
     * that mode stay unset.
     */
    private Func1<String, CardsResponse> buildMapFunc1(final boolean isUpdateSummary, final long lastTimestamp) {
        return new Func1<String, CardsResponse>() {
            @Override
            public CardsResponse call(String s) {
                CardsResponse response = new CardsResponse();
                List<ScoreEntity> scoreList;

                if (isUpdateSummary) {
                    scoreList = ScoreUploadHelper.getScores(mContext, false);
                } else {
                    scoreList = ScoreUploadHelper.getScoresByTimestamp(mContext, lastTimestamp);
                }

                if (scoreList != null) {
                    response.data = new ScoreBeans.CardsData();
                    List<ScoreBeans.CardBean> cardList = new ArrayList<>();

                    int cardSize = 0;
                    int stroke = 0;
                    int par = 0;
                    int putt = 0;
                    int gir = 0;
                    int fairway = 0;
                    long timestamp = 0l;
                    int holeSize = 0;

                    for (int i = 0; i < scoreList.size(); i++) {
                        ScoreEntity score = scoreList.get(i);
                        // A score whose JSON does not parse into HolesData is skipped: it produces
                        // no card and adds nothing to any total.
                        ScoreBeans.HolesData holesData = JsonUtils.fromJson(ScoreBeans.HolesData.class, score.scoreData);

                        if (holesData != null) {
                            ScoreBeans.CardBean card = new ScoreBeans.CardBean();
                            card.club = holesData.club;
                            card.date = holesData.date;
                            card.localId = score.id;
                            // timestamp ends up holding the last parsed card's value, and the
                            // hasNext probe below uses it as its cursor.
                            timestamp = score.localTimestamp;
                            card.localTimestamp = timestamp;
                            card.serverId = holesData.serverId;
                            ScoreBeans.ScoringRaw scoringRaw = holesData.buildScoringRaw();
                            card.grossScore = String.valueOf(scoringRaw.grossScore);
                            card.toPar = String.valueOf(scoringRaw.toPar);
                            // Only positive values get a plus sign: 5 becomes "+5", 0 stays "0"
                            // and -2 stays "-2".
                            if (scoringRaw.toPar > 0) {
                                card.toPar = "+" + card.toPar;
                            }
                            card.status = String.valueOf(scoringRaw.status);
                            cardList.add(card);

                            // only fully scored cards count towards the handicap
                            if (scoringRaw.validCount == scoringRaw.holeCount) {
                                stroke += scoringRaw.grossScore;
                                par += scoringRaw.parRaw;
                                cardSize++;
                            }

                            // Putts, gir, fairway hits and valid holes are summed over every
                            // parsed card, partial ones included, so these rates are per valid
                            // hole and not per complete card.
                            putt += scoringRaw.putt;
                            gir += scoringRaw.gir;
                            fairway += scoringRaw.fairwayHits;
                            holeSize += scoringRaw.validCount;
                        }
                    }

                    int size = cardList.size();

                    LogUtils.d("cardSize=" + size + ",sumOfValidCount=" + holeSize + ",sumOfStroke=" + stroke + ",sumOfPar=" + par
                            + ",sumOfPutt=" + putt + ",sumOfGir=" + gir + ",sumOfFairway=" + fairway);

                    if (size > 0) {
                        if (isUpdateSummary) {
                            // With no valid holes the statistic stays null, and updateSummaryItem
                            // then clears the row. Handicap alone stays null when no card is
                            // complete.
                            if (holeSize > 0) {
                                response.data.statistic = new ScoreBeans.StatisticBean();
                                if (cardSize > 0) {
                                    // Example: complete cards of 90 and 100 strokes, each on par
                                    // 72, give 0.96 * (190 - 144) / 2 = 22.08, which is formatted
                                    // as "22.1".
                                    response.data.statistic.handicap = formatWithOneDigit(
                                            0.96 * (stroke - par) / cardSize);
                                }

                                // Putts per valid hole, rounded to a whole number: 60 putts over
                                // 36 holes is 1.67, shown as "2". gir and fhr are percentages with
                                // one decimal, so 12 over 36 gives "33.3".
                                response.data.statistic.putt = String.valueOf(Math.round(1.0f * putt / holeSize));
                                response.data.statistic.gir = String.valueOf(
                                        formatWithOneDigit(100f * gir / holeSize));
                                response.data.statistic.fhr = String.valueOf(
                                        formatWithOneDigit(100f * fairway / holeSize));

                            }
                        } else {
                            response.data.scorecards = cardList.toArray(new ScoreBeans.CardBean[0]);

                            response.data.meta = new ScoreBeans.MetaBean();
                            // Queries again from the last card's timestamp to probe for more
                            // cards; any result sets hasNext to 1.
                            scoreList = ScoreUploadHelper.getScoresByTimestamp(mContext, timestamp);
                            response.data.meta.hasNext = (scoreList != null && scoreList.size() > 0)
                                    ? 1 : 0;
                        }
                    }

                }
                return response;
            }
        };
    }

    /**
     * Formats with the pattern "#0.0": at least one integer digit and exactly one fraction digit,
     * using DecimalFormat's default half-even rounding, so 22.08 gives "22.1" and 0.25 gives
     * "0.2". The pattern overrides the fraction settings made just before it. Any exception is
     * logged and the method returns null.
     */
    public static String formatWithOneDigit(double d) {
        String str = null;

        try {
            DecimalFormat numFormat = (DecimalFormat) DecimalFormat
                    .getCurrencyInstance(Locale.CHINA);
            numFormat.setMinimumFractionDigits(1);
            numFormat.setMaximumFractionDigits(1);
            numFormat.setDecimalSeparatorAlwaysShown(true);
            numFormat.applyPattern("#0.0");

            str = numFormat.format(d);

        } catch (Exception e) {
            LogUtils.e("e=" + e);
            str = null;
        }

        return str;
    }

    /**
     * Both modes end the pull-to-refresh animation, but only card mode hides the loading dialog.
     * onError passes a null response to updateUi.
     */
    private Subscriber<CardsResponse> buildSubscriber(final boolean isUpdateSummary, final long lastTimestamp) {
        return new Subscriber<CardsResponse>() {

            @Override
            public void onCompleted() {
                if (!isUpdateSummary) hideLoadingDialog();
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(null, isUpdateSummary, lastTimestamp);
                if (!isUpdateSummary) hideLoadingDialog();
            }

            @Override
            public void onNext(CardsResponse arg0) {
                LogUtils.d("arg0=" + arg0);

                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(arg0, isUpdateSummary, lastTimestamp);
            }
        };
    }

    private void updateUi(CardsResponse response, boolean isUpdateSummary, long lastTimestamp) {
        if (mNeuronPullToRefresh != null) {
            LogUtils.d("response=" + response);

            // Nothing changes, not even the adapter notify, unless HttpResponseData accepts the
            // response; the null response from onError goes through this same check.
            if (HttpResponseData.isSuccessResonse(response)) {
                if (isUpdateSummary) {
                    if (response.data != null) {
                        mStatisticBean = response.data.statistic;
                    }
                    // This runs even when data is null, so the row keeps the previous statistics,
                    // or shows cleared fields if none were ever stored.
                    updateSummaryItem();
                } else {
                    List<IRecyclerItem> listItem = response.transformToList(mContext, true);

                    // A positive cursor marks an appended page whose header rows already exist.
                    // Only a first page that has rows gets new headers, each inserted at index 0,
                    // so the order is summary row, then the type 10 row, then the cards.
                    boolean isAlreadyHeader = lastTimestamp > 0;
                    if (listItem != null && listItem.size() > 0 && !isAlreadyHeader) {
                        listItem.add(0, new ScoreItem(10));
                        listItem.add(0, updateSummaryItem());
                    }
                    mNeuronPullToRefresh.updateData(listItem, isAlreadyHeader, false);

                    // When more pages exist, the widget also allows pulling from the end.
                    // Otherwise it goes back to start-only pulling and gets status -2 if it holds
                    // rows, or -4 with the blank-list text if it is empty.
                    if (response.hasNext()) {
                        mNeuronPullToRefresh.setAdapterStatus(-9, null);
                        mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {

                        if (mNeuronPullToRefresh.getCount() > 0) {
                            mNeuronPullToRefresh.setAdapterStatus(-2, null);
                        } else {
                            mNeuronPullToRefresh.setAdapterStatus(-4,
                                    mContext.getString(R.string.score_blank_title));

                        }

                        mNeuronPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


                    }
                }
                // This notify also redraws the shared summary row after a summary-only update,
                // because that row is already in the list.
                mNeuronPullToRefresh.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the four statistics into the shared summary row, or sets them to null when no
     * statistics are stored, and tags the row with the bean. It returns the same instance every
     * time.
     */
    private ScoreItem updateSummaryItem() {
        if (null != mStatisticBean) {
            mSummaryItem.setString(ScoreItem.ScoreField.SF_HANDICAP.name(), mStatisticBean.handicap);
            mSummaryItem.setString(ScoreItem.ScoreField.SF_PUTT.name(), mStatisticBean.putt);
            mSummaryItem.setString(ScoreItem.ScoreField.SF_GIR.name(), mStatisticBean.gir);
            mSummaryItem.setString(ScoreItem.ScoreField.SF_FHR.name(), mStatisticBean.fhr);
        } else {
            mSummaryItem.setString(ScoreItem.ScoreField.SF_HANDICAP.name(), null);
            mSummaryItem.setString(ScoreItem.ScoreField.SF_PUTT.name(), null);
            mSummaryItem.setString(ScoreItem.ScoreField.SF_GIR.name(), null);
            mSummaryItem.setString(ScoreItem.ScoreField.SF_FHR.name(), null);
        }
        mSummaryItem.setTag(mStatisticBean);
        return mSummaryItem;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current again after coming back from the detail
        // screen.
        onRefresh(null);
    }

}
