/*
 * Shows score entry for one locally stored scorecard as a horizontal Gallery with one
 * ScoreInputLayout per hole, plus a bar with the running totals. onBuildContent reads the local id
 * from the intent and wires the sum bar and the gallery. It then loads the stored score on an io
 * thread and builds the hole views on the main thread. Tapping the selected hole opens a
 * ScorePopupMenu, and its change callback refreshes that hole, recomputes the totals and saves a
 * copy of the whole HolesData on a single-thread executor. mHolesData and mViewList are shared by
 * loading, the adapter and that callback.
 */
package com.baidu.golf.bundle.score.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreEntity;
import com.baidu.golf.bundle.score.layout.ScoreInputLayout;
import com.baidu.golf.bundle.score.layout.ScorePopupMenu;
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

public class ScoreInputGalleryFragment extends BaseGolfFragment {

    @Bind(R.id.pagerContainer)
    protected ViewGroup mPagerContainer;
    @Bind(R.id.gallery)
    protected Gallery mGallery;
    @Bind(R.id.sumContainer)
    protected View mSumContainer;
    @Bind(R.id.sumText)
    protected TextView mSumText;

    /**
     * The adapter holds this same list instance, so onUpdateUi refills it in place; reassigning
     * the field would leave the adapter on the old list.
     */
    private List<ScoreInputLayout> mViewList = new ArrayList<>();
    private ScoreGalleryAdapter mGalleryAdapter;
    /**
     * Row id of the stored score, read from EXTRA_LOCAL_ID and used for both loading and saving.
     */
    private int mLocalId;
    private ScoreBeans.HolesData mHolesData;
    /**
     * A single thread runs saves one at a time in submission order; onDestroy shuts it down.
     */
    private final ExecutorService mSaveExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_score_input_gallery;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        // parseParams must run before initData, because the load reads mLocalId; initGallery sets
        // up the adapter that onUpdateUi notifies.
        parseParams();
        initSumContainer();
        initGallery();
        initData();
    }

    private void parseParams() {
        final Intent intent = getIntent();
        if (intent != null) {
            IntentHelper helper = IntentHelper.createHelper(intent);
            // When the extra is absent this gives 0, which the assertion below rejects.
            mLocalId = helper.getInt("EXTRA_LOCAL_ID", 0);
        }
        // A null intent also leaves mLocalId at 0, so the screen cannot build without a positive
        // id.
        Assert.assertTrue(mLocalId > 0);
        LogUtils.d("mLocalId=" + mLocalId);
    }

    /**
     * Ignores its input string, reads the ScoreEntity for mLocalId, parses its scoreData JSON into
     * HolesData and emits it. If the id is not positive, the entity is missing or parsing throws,
     * the exception is only logged and null is returned instead of an Observable.
     */
    private Func1<String, Observable<ScoreBeans.HolesData>> buildFlatMapFunc1() {
        return new Func1<String, Observable<ScoreBeans.HolesData>>() {
            @Override
            public Observable<ScoreBeans.HolesData> call(String s) {
                Observable<ScoreBeans.HolesData> ret = null;
                try {
                    if (mLocalId > 0) {
                        ScoreEntity scoreEntity = ScoreUploadHelper.getScore(mContext, mLocalId);
                        if (scoreEntity != null) {
                            ScoreBeans.HolesData holesData = JsonUtils.fromJson(
                                    ScoreBeans.HolesData.class, scoreEntity.scoreData);
                            ret = Observable.just(holesData);
                            LogUtils.d("scoreEntity=" + scoreEntity + ",holesData=" + holesData);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("e=" + e);
                }
                return ret;
            }
        };
    }

    /**
     * Runs on the main thread: onNext passes the loaded data to onUpdateUi, and both completion
     * and error dismiss the dialog that initData showed.
     */
    private Subscriber<ScoreBeans.HolesData> buildSubscriber() {
        return new Subscriber<ScoreBeans.HolesData>() {
            @Override
            public void onCompleted() {
                LogUtils.e(".");
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.e("arg0=" + arg0);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ScoreBeans.HolesData arg0) {
                LogUtils.e("arg0=" + arg0);
                onUpdateUi(arg0);
            }
        };
    }

    /**
     * Keeps the data, builds one ScoreInputLayout per hole and chooses which hole the gallery
     * opens on.
     */
    private void onUpdateUi(ScoreBeans.HolesData holesData) {
        mHolesData = holesData;
        if (holesData != null && holesData.holes != null && holesData.holes.length > 0) {
            List<ScoreInputLayout> innerViewList = new ArrayList<>();
            int firstEmptyIndex = -1;
            int firstCouldStartIndex = -1;
            boolean isZeroHoles = true;
            for (int i = 0; i < holesData.holes.length; i++) {
                ScoreBeans.HoleBean holebean = holesData.holes[i];
                // onHoleChanged uses this index to find the hole's layout in mViewList, so it must
                // equal the array position.
                holebean.index = i;
                // A blank or unparsable stroke counts as 0, meaning the hole is still unplayed.
                int stroke = CommonUtils.parseInt(holebean.stroke, 0);
                if (stroke == 0) {
                    if (firstEmptyIndex < 0) {
                        firstEmptyIndex = i;
                    }
                } else {
                    isZeroHoles = false;
                }
                // Records the first hole whose title matches holesData.start.
                if (firstCouldStartIndex < 0
                        && CommonUtils.stringCompare(holesData.start, holebean.title)) {
                    firstCouldStartIndex = i;
                }
                ScoreInputLayout layout = new ScoreInputLayout(mContext);
                // onActionPopup reads this tag back to learn which hole was tapped.
                layout.setTag(holebean);
                layout.updateData(holebean);
                innerViewList.add(layout);
            }
            // Clearing and refilling keeps the same list instance that the adapter was given.
            mViewList.clear();
            mViewList.addAll(innerViewList);
            if (mGalleryAdapter != null) {
                mGalleryAdapter.notifyDataSetChanged();
            }

            // Example with 18 holes where start matches index 9. With no strokes entered,
            // selection is 9. If holes 0–2 have strokes, it is the first empty hole, 3. If every
            // hole is filled, it is 9, or 0 when no title matches.
            int selectIndex = 0;
            if (firstEmptyIndex >= 0) {
                if (firstCouldStartIndex < 0 || isZeroHoles == false) {
                    selectIndex = firstEmptyIndex;
                } else {
                    selectIndex = firstCouldStartIndex;
                }
            } else if (firstCouldStartIndex >= 0) {
                selectIndex = firstCouldStartIndex;
            }
            mGallery.setSelection(selectIndex);
        }
        // Runs even for null or empty data, so the sum bar is always set.
        updateStrokeBar();
    }

    /**
     * Totals only holes with a positive stroke, so the par of unplayed holes is not counted
     * against the score. For example, strokes 5 and 4 on two par-4 holes, with the rest empty,
     * give totalStroke 9 and totalPar 8, shown as "9/1". With no strokes, strokeStr stays null
     * before going to transferText.
     */
    private void updateStrokeBar() {
        String strokeStr = null;
        final ScoreBeans.HolesData holesData = mHolesData;
        if (holesData != null && holesData.holes != null && holesData.holes.length > 0) {
            int totalStroke = 0;
            int totalPar = 0;
            for (int i = 0; i < holesData.holes.length; i++) {
                ScoreBeans.HoleBean holebean = holesData.holes[i];
                final int stroke = CommonUtils.parseInt(holebean.stroke, 0);
                if (stroke > 0) {
                    totalStroke += stroke;
                    totalPar += CommonUtils.parseInt(holebean.par, 0);
                }
            }
            if (totalStroke > 0) {
                // The second number is strokes minus par over the played holes, and it goes
                // negative when under par, for example "7/-1".
                strokeStr = String.format("%d/%d", totalStroke, totalStroke - totalPar);
            }
        }
        mSumText.setText(ScoreInputLayout.transferText(strokeStr));
    }

    private void initData() {
        showLoadingDialog();

        // The empty string only triggers the chain. The flatMap does the database read off the
        // main thread, and observeOn delivers the result to the UI thread.
        Observable.just("").subscribeOn(Schedulers.io())
                .flatMap(buildFlatMapFunc1()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSubscriber());
    }

    private void initSumContainer() {
        mSumContainer.setOnClickListener(mOnClickListener);
    }


    private void initGallery() {
        // The adapter shares mViewList, which stays empty until the load delivers data.
        mGalleryAdapter = new ScoreGalleryAdapter(mViewList);

        mGallery.setFadingEdgeLength(0);
        mGallery.setAdapter(mGalleryAdapter);

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("view=" + view + ",position=" + position + ",id=" + id);
                // Quick repeated taps are dropped, and only a tap on the item that is already
                // selected opens the popup; a tap on any other item opens nothing.
                if (!WidgetUtils.isFastClick()) {
                    if (mGallery.getSelectedItemPosition() == position) {
                        onActionPopup(view);
                    }
                }
            }
        });

        // Both callbacks only log.
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("view=" + view + ",position=" + position + ",id=" + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtils.d("parent=" + parent);
            }
        });
    }

    /**
     * Records a stat event and opens the scorecard detail screen for the same local id. EXTRA_FROM
     * carries this screen's title string resource id.
     */
    private void onActionSum() {
        if (mLocalId > 0) {
            StatService.onEvent(mContext, "200079", "200079");
            IntentHelper helper = IntentHelper.createHelper();
            helper.putInt("EXTRA_LOCAL_ID", mLocalId);
            helper.putInt("EXTRA_FROM", R.string.score_input_title);
            SkeletonUtils.startFrameActivity(mContext, SkeletonUtils.RawType.RT_SCORE_CARD_DETAIL, helper.build());
        }
    }

    /**
     * Serves the prebuilt hole layouts directly, with the position as the item id.
     */
    public class ScoreGalleryAdapter extends BaseAdapter {
        private List<ScoreInputLayout> mInnerViewList;

        public ScoreGalleryAdapter(List<ScoreInputLayout> list) {
            mInnerViewList = list;
        }

        @Override
        public int getCount() {
            return mInnerViewList != null ? mInnerViewList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mInnerViewList != null ? mInnerViewList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each position always returns its own layout from the
            // list.
            return (ScoreInputLayout) getItem(position);
        }
    };

    /**
     * Dispatches by view id and drops fast repeat clicks; only sumContainer has an action.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!WidgetUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.sumContainer:
                        onActionSum();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only views tagged with a HoleBean in onUpdateUi open the popup, which is anchored to the
     * tapped view at the bottom.
     */
    private void onActionPopup(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof ScoreBeans.HoleBean) {
            ScoreBeans.HoleBean holeBean = (ScoreBeans.HoleBean) tag;
            ScorePopupMenu popupMenu = new ScorePopupMenu(mContext, holeBean);
            popupMenu.setOnHoleChangedListener(mOnHoleChangedListener);
            popupMenu.showAtLocation(view, Gravity.BOTTOM);
        }
    }

    /**
     * Refreshes the changed hole's layout, the adapter and the totals, then persists.
     * updateStrokeBar and the save read mHolesData, not the hole argument, so a change reaches
     * them only if it is stored in the HoleBean held by mHolesData.
     */
    private ScorePopupMenu.OnHoleChangedListener mOnHoleChangedListener
            = new ScorePopupMenu.OnHoleChangedListener() {
        @Override
        public void onHoleChanged(ScoreBeans.HoleBean hole) {
            LogUtils.d("hole=" + hole);
            ScoreInputLayout currLayout = mViewList.get(hole.index);
            if (currLayout != null) {
                currLayout.updateData(hole);
            }
            if (mGalleryAdapter != null) {
                mGalleryAdapter.notifyDataSetChanged();
            }
            updateStrokeBar();
            saveScoreToDbOnThread();
        }
    };

    /**
     * A copy of mHolesData is taken when this is called. The map runs on a single save thread
     * because of subscribeOn, so saves are written in call order.
     * updateStatus runs before serialising, so the saved status matches the saved strokes. The
     * returned id is only logged.
     */
    private void saveScoreToDbOnThread() {
        // The copy is made by a JSON round trip on the calling thread, before the work moves to
        // the save thread. A null mHolesData emits null, and the map then saves nothing.
        Observable.just(mHolesData == null ? null : JsonUtils.fromJson(ScoreBeans.HolesData.class,
                JsonUtils.toJson(ScoreBeans.HolesData.class, mHolesData)))
                // Run on a background thread
                .map(new Func1<ScoreBeans.HolesData, Integer>() {
                    @Override
                    public Integer call(ScoreBeans.HolesData holesData) {
                        Integer ret = null;
                        if (holesData != null) {
                            holesData.updateStatus();
                            String scoreData = JsonUtils.toJson(ScoreBeans.HolesData.class, holesData);
                            ret = ScoreUploadHelper.saveOrUpdateScore(mContext, mLocalId, holesData.status, scoreData);
                        }
                        return ret;
                    }
                })
                .subscribeOn(Schedulers.from(mSaveExecutor))
                // Run on UI main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d(".");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("arg0=" + e);
                    }

                    @Override
                    public void onNext(Integer arg0) {
                        LogUtils.d("arg0=" + arg0);
                    }
                });
    }

    /**
     * Records a stat event each time the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(mContext, "200078", "200078");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued saves finish but accepts no new tasks.
        mSaveExecutor.shutdown();
    }
}
