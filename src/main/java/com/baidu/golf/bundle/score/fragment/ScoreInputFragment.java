/*
 * Shows one stored golf round as a swipeable pager with one page per hole, plus a total bar, and
 * writes every hole edit back to local storage. onBuildContent reads the round id from the intent,
 * wires the views, then loads the stored JSON on an io thread and hands the parsed HolesData to
 * onUpdateUi on the main thread. Tapping a hole page opens a popup menu, and its change callback
 * refreshes that page and the totals, then saves a copy of mHolesData on a single save thread. The
 * page views live in mViewList, which the pager adapter shares by reference.
 */
package com.baidu.golf.bundle.score.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreBeans.HoleBean;
import com.baidu.golf.bundle.score.bean.ScoreBeans.HolesData;
import com.baidu.golf.bundle.score.bean.ScoreEntity;
import com.baidu.golf.bundle.score.layout.ScoreInputLayout;
import com.baidu.golf.bundle.score.layout.ScorePopupMenu;
import com.baidu.golf.bundle.score.layout.ScoreViewPager;
import com.baidu.golf.bundle.score.service.ScoreUploadHelper;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import junit.framework.Assert;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScoreInputFragment extends BaseGolfFragment {
    @Bind(R.id.sumText)
    protected TextView mSumText;

    @Bind(R.id.sumContainer)
    protected View mSumContainer;

    @Bind(R.id.pagerContainer)
    protected ViewGroup mPagerContainer;

    @Bind(R.id.viewPager)
    protected ScoreViewPager mViewPager;

    /**
     * Shared by reference with mPagerAdapter. The list is refilled in place rather than replaced,
     * so the adapter sees the new pages after notifyDataSetChanged.
     */
    private List<ScoreInputLayout> mViewList = new ArrayList<ScoreInputLayout>();

    private ScoreInputPagerAdapter mPagerAdapter;

    /**
     * Round id read from the EXTRA_LOCAL_ID intent extra. It must be above zero; loading, saving
     * and the detail screen all skip or assert otherwise.
     */
    private int mLocalId;
    private HolesData mHolesData;
    /**
     * One thread, so queued saves run one at a time in the order they were requested.
     */
    private final ExecutorService mSaveExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_score_input;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();

        // Order matters: mLocalId must be parsed before initData loads by it, and the adapter must
        // exist before onUpdateUi notifies it.
        parseParams();
        initSumContainer();
        initViewPager();
        initData();
    }

    private void parseParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mLocalId = IntentHelper.createHelper(intent).getInt("EXTRA_LOCAL_ID", 0);
        }

        // A missing intent or extra leaves mLocalId at 0, so this JUnit assertion throws
        // AssertionFailedError.
        Assert.assertTrue(mLocalId > 0);
        LogUtils.d("mLocalId=" + mLocalId);
    }

    /**
     * Loads the stored round for mLocalId and parses its JSON. A missing entity yields an empty
     * Observable, and a parse failure is logged and yields an error Observable.
     */
    private Func1<String, Observable<HolesData>> buildFlatMapFunc1() {
        return new Func1<String, Observable<HolesData>>() {
            @Override
            public Observable<HolesData> call(String arg0) {
                // Starts as empty, so a missing entity completes the stream without onNext and
                // leaves the UI unchanged.
                Observable<HolesData> result = Observable.empty();

                try {
                    if (mLocalId > 0) {
                        ScoreEntity scoreEntity = ScoreUploadHelper.getScore(mContext, mLocalId);
                        if (scoreEntity != null) {
                            HolesData rsp = JsonUtils.fromJson(HolesData.class, scoreEntity.scoreData);
                            result = Observable.just(rsp);
                            LogUtils.d("scoreEntity=" + scoreEntity + ",holesData=" + rsp);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("e=" + e);
                    result = Observable.error(e);
                }

                return result;
            }
        };
    }

    private Subscriber<HolesData> buildSubscriber() {
        return new Subscriber<HolesData>() {
            @Override
            public void onCompleted() {
                LogUtils.e(".");
                // Both onCompleted and onError hide the loading dialog shown in initData, so the
                // dialog closes on every outcome.
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.e("arg0=" + arg0);
                hideLoadingDialog();
            }

            @Override
            public void onNext(HolesData arg0) {
                LogUtils.e("arg0=" + arg0);
                onUpdateUi(arg0);
            }
        };
    }

    private void onUpdateUi(HolesData holesData) {
        mHolesData = holesData;

        if (holesData != null && holesData.holes != null && holesData.holes.length > 0) {
            List<ScoreInputLayout> dataList = new ArrayList<ScoreInputLayout>();

            int firstEmptyIndex = -1;
            int finishedIndex = -1;
            // true while no hole has a stroke entered yet
            boolean isAllEmpty = true;
            for (int i = 0; i < holesData.holes.length; i++) {
                HoleBean hole = holesData.holes[i];
                // Stores the page position on the bean; onHoleChanged later uses it to find the
                // matching view in mViewList.
                hole.index = i;

                int stroke = CommonUtils.parseInt(hole.stroke, 0);
                if (stroke == 0) {
                    if (firstEmptyIndex < 0) {
                        firstEmptyIndex = i;
                    }
                } else {
                    isAllEmpty = false;
                }

                // Remembers the first hole whose title equals the round's start value as the
                // fallback page.
                if (finishedIndex < 0 && CommonUtils.stringCompare(holesData.start, hole.title)) {
                    finishedIndex = i;
                }

                ScoreInputLayout view = new ScoreInputLayout(mContext);
                view.setOnClickListener(mOnClickListener);
                view.setTag(hole);
                view.updateData(hole);

                dataList.add(view);
            }

            mViewList.clear();
            mViewList.addAll(dataList);

            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }

            // Picks the first empty hole unless nothing has been entered yet and a start hole
            // matched. Example: 18 holes, start matches index 9, no strokes, so the pager opens at
            // 9. With strokes on holes 0–2, it opens at 3.
            if (firstEmptyIndex >= 0) {
                if (finishedIndex < 0 || !isAllEmpty) {
                    finishedIndex = firstEmptyIndex;
                }
            }

            mViewPager.setCurrentItem(finishedIndex, false);
            // Called directly because setCurrentItem may not fire onPageSelected when the page
            // does not change.
            onPageChanged(finishedIndex);
        }

        updateStrokeBar();
    }

    /**
     * Only holes with a stroke above zero count, and their par is added only then. This way the
     * second number is over or under par for the holes played so far. Example: strokes 5 and 4 on
     * par 4 holes give "9/1".
     */
    private void updateStrokeBar() {
        String sumText = null;

        HolesData holesData = mHolesData;
        if (holesData != null && holesData.holes != null && holesData.holes.length > 0) {
            int totalStroke = 0;
            int totalPar = 0;
            for (int i = 0; i < holesData.holes.length; i++) {
                HoleBean hole = holesData.holes[i];

                int stroke = CommonUtils.parseInt(hole.stroke, 0);
                if (stroke > 0) {
                    totalStroke += stroke;

                    int par = CommonUtils.parseInt(hole.par, 0);
                    totalPar += par;
                }
            }

            if (totalStroke > 0) {
                // With no strokes entered, sumText stays null and is passed to transferText that
                // way.
                sumText = String.format("%d/%d", totalStroke, totalStroke - totalPar);
            }
        }

        sumText = ScoreInputLayout.transferText(sumText);
        mSumText.setText(sumText);
    }

    private void initData() {
        showLoadingDialog();

        // The empty string only triggers the chain. The load runs in flatMap on an io thread, and
        // the subscriber runs on the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap(buildFlatMapFunc1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSubscriber());
    }

    private void initSumContainer() {
        mSumContainer.setOnClickListener(mOnClickListener);
    }

    private void initViewPager() {
        mPagerAdapter = new ScoreInputPagerAdapter(mViewList);

        // Keeps three pages on each side of the current one attached.
        mViewPager.setOffscreenPageLimit(3);

        int margin = this.getResources().getDimensionPixelSize(R.dimen.score_input_pager_margin);
        mViewPager.setPageMargin(margin);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mPagerAdapter);
        // Forwards touches on the surrounding container to the pager, so swipes that start outside
        // the pager's own bounds still move it.
        mPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return mViewPager.dispatchTouchEvent(arg1);
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped. The sum bar opens the detail screen, and every other
            // view using this listener, meaning the hole pages, goes to the popup.
            if (!WidgetUtils.isFastClick()) {
                switch (v.getId()) {
                case R.id.sumContainer: {
                    onActionSum();
                    break;
                }

                default: {
                    onActionPopup(v);
                    break;
                }
                }
            }
        }
    };

    private void onActionSum() {
        if (mLocalId > 0) {
            StatService.onEvent(mContext, "200079", "200079");

            IntentHelper helper = IntentHelper.createHelper();
            helper.putInt("EXTRA_LOCAL_ID", mLocalId);
            // Passes this screen's title string id as the origin of the detail screen.
            helper.putInt("EXTRA_FROM", R.string.score_input_title);
            SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_SCORE_CARD_DETAIL, helper.build());
        }
    }

    /**
     * Takes a copy of mHolesData when called. updateStatus runs before serializing, so the stored
     * status matches the stored JSON. The write runs on a single save thread, in call order.
     */
    private void saveScoreToDbOnThread() {
        // The JSON round trip runs on the calling thread, so later edits to mHolesData cannot
        // change a save that is already queued.
        Observable.just(mHolesData == null ? null : JsonUtils.fromJson(HolesData.class,
                JsonUtils.toJson(HolesData.class, mHolesData)))
                .map(new Func1<ScoreBeans.HolesData, Integer>() {
                    @Override
                    public Integer call(HolesData arg0) {
                        Integer result = null;

                        if (arg0 != null) {
                            arg0.updateStatus();

                            String json = JsonUtils.toJson(HolesData.class, arg0);
                            // Returns null when mHolesData was null, so nothing is written in that
                            // case.
                            result = ScoreUploadHelper.saveOrUpdateScore(mContext, mLocalId, arg0.status, json);
                        }

                        return result;
                    }

                })
                .subscribeOn(Schedulers.from(mSaveExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {

                    @Override
                    public void onCompleted() {
                        LogUtils.d(".");
                    }

                    @Override
                    public void onError(Throwable arg0) {
                        LogUtils.d("arg0=" + arg0);
                    }

                    @Override
                    public void onNext(Integer arg0) {
                        LogUtils.d("arg0=" + arg0);
                    }
                });
    }

    private void onActionPopup(View v) {
        Object tag = v.getTag();
        // Only views tagged with a HoleBean, which are the pages built in onUpdateUi, open the
        // popup.
        if (tag != null && tag instanceof HoleBean) {
            HoleBean holeData = (HoleBean) tag;

            ScorePopupMenu popWindow = new ScorePopupMenu(mContext, holeData);
            popWindow.setOnHoleChangedListener(mOnHoleChangedListener);
            popWindow.showAtLocation(v, Gravity.BOTTOM);
        }
    }

    private ScorePopupMenu.OnHoleChangedListener mOnHoleChangedListener = new ScorePopupMenu.OnHoleChangedListener() {
        @Override
        public void onHoleChanged(HoleBean hole) {
            LogUtils.d("hole=" + hole);

            // hole.index was set in onUpdateUi; the popup must pass back a bean carrying that
            // index.
            ScoreInputLayout view = mViewList.get(hole.index);
            if (view != null) {
                view.updateData(hole);
            }

            if (mPagerAdapter != null) {
                mPagerAdapter.notifyDataSetChanged();
            }

            // Totals are refreshed before the save, and both read the same edited mHolesData.
            updateStrokeBar();
            saveScoreToDbOnThread();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatService.onEvent(mContext, "200078", "200078");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new saves, but lets already queued ones finish.
        mSaveExecutor.shutdown();
    }

    /**
     * 这是一个PagerAdapter的实现类，采用ArrayList装载View的方式
     */
    class ScoreInputPagerAdapter extends PagerAdapter {
        /**
         * The same list object as mViewList, not a copy.
         */
        private List<ScoreInputLayout> mInnerViewList;

        public ScoreInputPagerAdapter(List<ScoreInputLayout> list) {
            mInnerViewList = list;
        }

        @Override
        public int getCount() {
            return (mInnerViewList != null) ? mInnerViewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page view is its own key object, so identity is the check.
            return arg0 == arg1;
        }

        private View getItem(int position) {
            return (mInnerViewList != null) ? mInnerViewList.get(position) : null;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = getItem(position);
            ViewGroup parent = (ViewGroup) container;
            // Pages are added at index 0 of the container, and the same view instance is returned
            // as the key.
            parent.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (mPagerContainer != null) {
                // Redraws the container on each scroll step while the pages move.
                mPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            onPageChanged(arg0);
        }
    };

    /**
     * Marks only the page at index as selected and clears all others. An index outside the list
     * leaves none selected.
     */
    private void onPageChanged(int index) {
        if (mViewList != null) {
            for (int i = 0; i < mViewList.size(); i++) {
                ScoreInputLayout view = mViewList.get(i);
                boolean selected = (index == i);
                view.setSelected(selected);
            }
        }
    }
}
