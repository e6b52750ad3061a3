/*
 * Drives a screen where the user picks a golf club, one or more courses, a tee position and a
 * starting par before a score record is created. The club comes from a nearby-clubs request based
 * on the stored city location or from the club selection screen's result; each different club
 * resets the other choices and requests that club's detail. Every state change goes through
 * updateUi, which rebuilds four rows, fills empty choices with first entries from the club detail,
 * and enables the start action only when all four are set. Starting saves the built holes data as
 * JSON on an IO thread and opens the score input screen with the returned local id.
 */
package com.baidu.golf.bundle.score.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bean.CityLocation;
import com.baidu.golf.bundle.score.adapter.ScoreRecyclerAdapter;
import com.baidu.golf.bundle.score.bean.ClubDetailParam;
import com.baidu.golf.bundle.score.bean.ClubDetailResponse;
import com.baidu.golf.bundle.score.bean.ClubsResponse;
import com.baidu.golf.bundle.score.bean.NearbyClubsParam;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.golf.bundle.score.service.ScoreUploadHelper;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.BundleHelper;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.baidu.skeleton.widget.popup.BasePopupMenu;
import com.baidu.skeleton.widget.popup.ListPopupMenu;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.recycler.WrapLinearLayoutManager;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScoreInitNeuron extends NeuronView<View> {

    /**
     * Delay in milliseconds before the navigation-bar check runs, so a burst of layout changes
     * collapses into one check.
     */
    private static final long DEALY_LAYOUT_CHANGED = 50;
    private static final int MSG_LAYOUT_CHANGED = 0;
    @Bind(R.id.actionContainer)
    View mActionContainer;
    @Bind(R.id.dateLabel)
    TextView mDateLabel;
    @Bind(R.id.actionStart)
    View mActionStart;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private ScoreRecyclerAdapter mRecyclerAdapter;
    private String mCurrentDate;
    private ScoreBeans.ClubBean mClub;
    private ClubDetailResponse mClubDetailResponse;
    /**
     * Selected courses in selection order; buildItem may add the club's first course when it is
     * empty, and the first entry supplies the default par.
     */
    private List<ScoreBeans.CourseBean> mCourses = new ArrayList<ScoreBeans.CourseBean>();
    private String mTeePosition;
    private ScoreBeans.ParBean mPar;
    /**
     * Latches to true once the start action is seen taller than its container and is never reset,
     * so every later layout change keeps scheduling the check.
     */
    private boolean mNeedCheckOnLayoutChanged = false;
    /**
     * Bound to the looper of the thread that creates the neuron; the layout-changed message tells
     * the adapter whether to use a minimum row height, depending on whether a navigation bar is
     * present.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LAYOUT_CHANGED:
                    if (mRecyclerAdapter != null) {
                        mRecyclerAdapter.setUseItemMinHeight(isNavigationExist());
                    }
                    break;
            }
        }
    };
    private Fragment mFragment;

    public ScoreInitNeuron(Context context, Fragment fragment, View view) {
        // Views are bound in init from the constructor, so the bound fields exist before doInit
        // uses them.
        super(context, view);
        mFragment = fragment;
        init(context);
    }

    @Override
    public <D> void doAction(int action, D extra, Boolean isUiThread) {

    }

    @Override
    public void doInit(Bundle bundle) {
        // The start action and date are set up before the recycler, because initRecyclerView calls
        // updateUi, which enables or disables mActionStart.
        initDateAndStart();
        initContainer();
        initRecyclerView();

        if (bundle != null) {
            BundleHelper helper = BundleHelper.createHelper(bundle);
            // The nearby-clubs request is made only when the bundle carries initData set to true;
            // with a null bundle the screen starts with no club.
            boolean isInitData = helper.getBoolean("initData", false);
            if (isInitData) {
                getNearbyClubsData();
            }
        }
    }

    @Override
    public void doResume(Bundle bundle) {

    }

    @Override
    public void doRelease(Bundle bundle) {

    }

    @Override
    public void doPause(Bundle bundle) {

    }

    private void initContainer() {
        mActionContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Both heights must already be measured; for example a 120 px start action inside
                // a 100 px container sets the latch and schedules the check.
                int containerHeight = mActionContainer.getHeight();
                int actionStartHeight = mActionStart.getHeight();
                if (containerHeight > 0 && actionStartHeight > 0) {
                    if (actionStartHeight > containerHeight) {
                        mNeedCheckOnLayoutChanged = true;
                    }

                    LogUtils.d("actionStartHeight=" + actionStartHeight
                            + ",containerHeight=" + containerHeight);
                    if (mNeedCheckOnLayoutChanged) {
                        // Removing the pending message first means only the last layout change
                        // within the delay reaches the handler.
                        mHandler.removeMessages(MSG_LAYOUT_CHANGED);
                        mHandler.sendEmptyMessageDelayed(MSG_LAYOUT_CHANGED, DEALY_LAYOUT_CHANGED);
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when the context is not an Activity or the decor view has not been laid out yet.
     */
    private int getWindowHeight() {
        int windowHeight = 0;
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            windowHeight = activity.getWindow().getDecorView().getHeight();
        }

        return windowHeight;
    }

    // A navigation bar is assumed when the window is shorter or taller than the real display.
    @TargetApi(17)
    private boolean isNavigationExist() {
        boolean isNavigationExist = false;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int phoneHeight = 0;
        // phoneHeight is the real display height where getRealMetrics succeeds, otherwise the
        // height reported by getMetrics.
        if (Build.VERSION.SDK_INT >= 16) {
            DisplayMetrics dm = new DisplayMetrics();
            try {
                display.getRealMetrics(dm);
            } catch (Exception e) {
                display.getMetrics(dm);
            }

            phoneHeight = dm.heightPixels;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            phoneHeight = dm.heightPixels;
        }

        int windowHeight = getWindowHeight();
        // When the decor view height is unavailable, the display metrics height is used as the
        // window height.
        if (windowHeight <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            windowHeight = dm.heightPixels;
        }

        LogUtils.d("windowHeight=" + windowHeight + ",phoneHeight=" + phoneHeight);
        // Example: a 1920 px display with a 1794 px window gives true; equal heights give false.
        isNavigationExist = windowHeight != phoneHeight;
        return isNavigationExist;
    }

    private void init(Context context) {
        ButterKnife.bind(this, mView);
    }

    private void initDateAndStart() {
        // Start stays disabled until updateUi finds every field filled.
        mActionStart.setEnabled(false);
        mActionStart.setOnClickListener(mOnClickListener);

        updateCurrentDate();
    }

    public void updateCurrentDate() {
        String dateFormat = mContext.getString(R.string.score_init_date_format);
        // mCurrentDate keeps the formatted text so buildHolesData stores exactly the date the
        // label shows.
        mCurrentDate = CommonUtils.longToDate(System.currentTimeMillis(), dateFormat);
        mDateLabel.setText(mCurrentDate);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerAdapter = new ScoreRecyclerAdapter(mContext);
        mRecyclerAdapter.setOnClickListener(mOnClickListener);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The first updateUi shows four placeholder rows and leaves start disabled, since no club
        // is chosen yet.
        updateUi();
    }

    // Item types: 0 club, 1 course, 2 tee position, 3 tee shot (par)
    private void onItemClick(View view, int itemType) {
        // items stays null for the club row, which opens a separate selection screen instead of a
        // popup.
        List<BasePopupMenu.Item> items = null;
        String popupTitle = mContext.getString(R.string.score_select_please);
        switch (itemType) {
            case 0:
                // Request code 0; onClubSelectResponse reads the EXTRA_CLUB_DATA extra from such a
                // result.
                int requestCode = 0;
                IntentHelper helper = IntentHelper.createHelper();
                helper.putString("EXTRA_CLUB_TITLE", (mClub != null ? mClub.title : null));
                SkeletonUtils.startFrameActivityForResult(mContext, mFragment,
                        SkeletonUtils.RawType.RT_SCORE_CLUB_SELECT, helper.build(), requestCode);
                break;
            case 1:
                popupTitle =
                        popupTitle + mContext.getString(R.string.score_course_title);
                if (mClubDetailResponse != null) {
                    items = mClubDetailResponse.getCourses();

                    if (items != null) {
                        // Marks each course already chosen as selected so the multi-selection
                        // popup opens with the current choice; a popup item matches when a chosen
                        // course's equalObject accepts its tag.
                        for (int i = 0; i < items.size(); i++) {
                            BasePopupMenu.Item selectItem = items.get(i);
                            for (int j = 0; j < mCourses.size(); j++) {
                                if (mCourses.get(j).equalObject(selectItem.tag)) {
                                    selectItem.setSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                }

                break;
            case 2:
                popupTitle =
                        popupTitle + mContext.getString(R.string.score_tee_position);
                if (mClubDetailResponse != null) {
                    // Tee choices come only from the club detail, so nothing is offered before it
                    // arrives.
                    items = mClubDetailResponse.getTees();
                }
                break;
            case 3:
                popupTitle =
                        popupTitle + mContext.getString(R.string.score_tee_shot);
                // Pars from all selected courses are merged into one list; with no course chosen
                // the popup is not shown.
                if (mCourses.size() > 0) {
                    items = new ArrayList<BasePopupMenu.Item>();
                    for (int i = 0; i < mCourses.size(); i++) {
                        items.addAll(mCourses.get(i).getPars());
                    }
                }
                break;
        }

        // A missing or empty list shows nothing, for example before the club detail has arrived.
        if (items != null && items.size() > 0) {
            ListPopupMenu popupMenu = new ListPopupMenu(mContext);
            popupMenu.setPopupTitle(popupTitle);
            // Only the course popup allows several choices; its result arrives through
            // multiSelected instead of selected.
            if (itemType == 1) {
                popupMenu.setMultiSelectionEnabled(true);
            }

            popupMenu.addItems(items);
            popupMenu.setOnItemSelectedListener(mOnItemSelectedListener);
            popupMenu.showAtLocation(view, Gravity.BOTTOM);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Fast repeated clicks are ignored. Views carrying an IRecyclerItem tag are adapter
            // rows and dispatch by their stored item type; other views are matched by id.
            if (!WidgetUtils.isFastClick()) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof IRecyclerItem) {
                    IRecyclerItem recyclerItem = (IRecyclerItem) tag;
                    int itemType = recyclerItem.getInt(ScoreItem.ScoreField.SF_ITEM_TYPE.name());
                    onItemClick(view, itemType);
                } else {
                    int id = view.getId();
                    switch (id) {
                        case R.id.actionStart:
                            onActionStart();
                            break;
                    }
                }
            }
        }
    };

    private BasePopupMenu.OnItemSelectedListener mOnItemSelectedListener = new BasePopupMenu.OnItemSelectedListener() {
        @Override
        public void selected(View v, BasePopupMenu.Item item, int position) {
            LogUtils.d("item=" + item + ",position=" + position);
            if (item != null) {
                boolean isModify = false;
                // The item id acts as the row type: 2 sets the tee position and 3 the par; any
                // other id changes nothing and skips the refresh.
                switch (item.id) {
                    case 2:
                        mTeePosition = (String) item.tag;
                        isModify = true;
                        break;
                    case 3:
                        // Compared by reference, so picking the already selected par does not
                        // rebuild the rows.
                        if (mPar != item.tag) {
                            mPar = (ScoreBeans.ParBean) item.tag;
                            isModify = true;
                        }
                        break;
                }

                if (isModify) {
                    updateUi();
                }
            }
        }

        @Override
        public void multiSelected(View v, List<BasePopupMenu.Item> items) {
            if (items != null && items.size() > 0) {
                // The par is cleared because it belonged to the old course set; updateUi then
                // takes the first par of the first new course. An empty selection leaves
                // everything unchanged.
                mCourses.clear();
                mPar = null;
                for (int i = 0; i < items.size(); i++) {
                    BasePopupMenu.Item item = items.get(i);
                    mCourses.add((ScoreBeans.CourseBean) item.tag);
                }

                updateUi();
            }
        }
    };

    // Returns the title of a missing field, or null when everything is filled in.
    private String checkInputData() {
        // Checks run in order and each overwrites field, so the last missing one wins: with no
        // club and no par the result is the tee shot title.
        String field = null;
        if (mClub == null) {
            field =
                    mContext.getString(R.string.score_club_title);
        }
        if (mCourses.size() <= 0) {
            field =
                    mContext.getString(R.string.score_course_title);
        }
        if (TextUtils.isEmpty(mTeePosition)) {
            field =
                    mContext.getString(R.string.score_tee_position);
        }
        if (mPar == null) {
            field =
                    mContext.getString(R.string.score_tee_shot);
        }

        return field;
    }

    private void onActionStart() {
        String field = checkInputData();
        // The statistics event below is sent on every tap, whether or not the input was complete.
        if (!TextUtils.isEmpty(field)) {
            WidgetUtils.showToast(mContext,
                    mContext.getString(R.string.score_select_please) + field);
        } else {
            saveScoreToDbOnThread();
        }

        StatService.onEvent(mContext, "100059", "100059");
    }

    private void saveScoreToDbOnThread() {
        // Disabled while the save runs so a second tap cannot start another save; onCompleted or
        // onError turns it back on.
        mActionStart.setEnabled(false);

        // The JSON is built on the calling thread from the current state, before the IO thread
        // runs.
        final String JsonData = JsonUtils.toJson(ScoreBeans.HolesData.class,
                buildHolesData());
        Observable.just("")
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String url) {
                        // Runs on an IO thread; the returned id identifies the saved local record
                        // and is passed to the input screen.
                        return ScoreUploadHelper.saveOrUpdateScore(mContext, 0,
                                0, JsonData);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        mActionStart.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mActionStart.setEnabled(true);
                    }

                    @Override
                    public void onNext(Integer id) {
                        // A null or non-positive id opens nothing; the button is still re-enabled
                        // by onCompleted.
                        if (id != null && id > 0) {
                            IntentHelper helper = IntentHelper.createHelper();
                            helper.putInt("EXTRA_LOCAL_ID", id);
                            SkeletonUtils.startFrameActivity(mContext,
                                    SkeletonUtils.RawType.RT_SCORE_INPUT, helper.build());
                        }
                    }
                });
    }

    private ScoreBeans.HolesData buildHolesData() {
        ScoreBeans.HolesData holesData = new ScoreBeans.HolesData();
        // Fields without a selection are left unset in the holes data.
        if (mClub != null) {
            holesData.club = mClub.title;
        }

        holesData.date = mCurrentDate;

        if (mCourses.size() > 0) {
            List<ScoreBeans.HoleBean> holes = new ArrayList<ScoreBeans.HoleBean>();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mCourses.size(); i++) {
                ScoreBeans.CourseBean course = mCourses.get(i);
                // Course titles are joined with $$ and their holes are concatenated in the same
                // order: courses A and B with 9 holes each give course A$$B and holeCount 18.
                builder.append(course.title);
                if (i < mCourses.size() - 1) {
                    builder.append("$$");
                }

                List<ScoreBeans.HoleBean> courseHoles = course.getHoles();
                if (courseHoles != null && courseHoles.size() > 0) {
                    holes.addAll(courseHoles);
                }
            }

            holesData.course = builder.toString();
            int holeCount = holes.size();
            holesData.holeCount = String.valueOf(holeCount);
            // With no holes the array stays unset while holeCount is 0.
            if (holeCount > 0) {
                holesData.holes = holes.toArray(new ScoreBeans.HoleBean[0]);
            }
        }

        holesData.teePosition = mTeePosition;

        if (mPar != null) {
            holesData.start = mPar.getName();
        }

        return holesData;
    }

    public void getNearbyClubsData() {
        SharePreferencesUtils preferencesUtils = SharePreferencesUtils.getInstance(
                mContext.getApplicationContext());
        CityLocation cityLocation = preferencesUtils.getCityLocation();
        // Does nothing without a valid cached city location; the request runs on an IO thread and
        // its result is handled on the main thread.
        if (cityLocation != null && cityLocation.isValid()) {
            // The first constructor argument is an empty string; city id and coordinates come from
            // the stored location.
            String param = HttpRequestParam.toJson(new NearbyClubsParam("",
                    cityLocation.cityId, cityLocation.pointX, cityLocation.pointY));
            LogUtils.d("param=" + param);

            Observable.just(param)
                    .flatMap(buildFlatFun1())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(buildSubscriber());
        }
    }

    private Func1<String, Observable<ClubsResponse>> buildFlatFun1() {
        return new Func1<String, Observable<ClubsResponse>>() {
            @Override
            public Observable<ClubsResponse> call(String url) {
                return HttpRequestManager.getGolfService().getNearbyClubs(url);
            }
        };
    }

    private Subscriber<ClubsResponse> buildSubscriber() {
        return new Subscriber<ClubsResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Request failures are only logged; the screen keeps its current club.
                LogUtils.d("arg0=" + e);
            }

            @Override
            public void onNext(ClubsResponse arg0) {
                LogUtils.d("arg0=" + arg0);

                updateClubInfo(arg0);
            }
        };
    }

    private void updateClubInfo(ClubsResponse response) {
        if (response != null && HttpResponseData.isSuccessResonse(response)) {
            // Only the first club of a successful response is used.
            ScoreBeans.ClubBean club = response.getFirstClub();
            updateClubInfo(club);
        }
    }

    private void updateClubInfo(ScoreBeans.ClubBean club) {
        // A club with the same title as the current one is ignored, so reselecting the same club
        // keeps the other choices. A different club clears the detail, courses, tee and par before
        // the detail request.
        if (club != null && (mClub == null || !CommonUtils.stringCompare(club.title,
                mClub.title))) {
            mClub = club;
            mClubDetailResponse = null;
            mCourses.clear();
            mTeePosition = null;
            mPar = null;

            // Refreshing before the detail request shows the new club with placeholder values in
            // the other rows.
            updateUi();

            getClubDetailData();
        }
    }

    public void getClubDetailData() {
        // Needs a club with a non-empty title, which is the only request parameter.
        if (mClub != null && !TextUtils.isEmpty(mClub.title)) {
            String param = HttpRequestParam.toJson(new ClubDetailParam(mClub.title));
            LogUtils.d("param=" + param);

            Observable.just(param)
                    .flatMap(buildClubDetailFlatFun1())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(buildClubDetailSubscriber());
        }
    }

    private Func1<String, Observable<ClubDetailResponse>> buildClubDetailFlatFun1() {
        return new Func1<String, Observable<ClubDetailResponse>>() {
            @Override
            public Observable<ClubDetailResponse> call(String url) {
                return HttpRequestManager.getGolfService().getClubDetail(url);
            }
        };
    }

    private Subscriber<ClubDetailResponse> buildClubDetailSubscriber() {
        return new Subscriber<ClubDetailResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("arg0=" + e);
            }

            @Override
            public void onNext(ClubDetailResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                updateClubDetailInfo(arg0);
            }
        };
    }


    private void updateClubDetailInfo(ClubDetailResponse response) {
        if (response != null && HttpResponseData.isSuccessResonse(response)) {
            // Storing the response lets buildItem fill empty course and tee choices with its first
            // entries on the following updateUi.
            mClubDetailResponse = response;

            updateUi();
        }
    }

    /**
     * Builds one row and, as a side effect, fills defaults: an empty course list gets the detail's
     * first course, an empty tee gets the first tee, and a missing par gets the first par of the
     * first course. Rows without a value show the select prompt followed by the title.
     */
    private ScoreItem buildItem(int itemType) {
        ScoreItem scoreItem = new ScoreItem();
        scoreItem.setInt(ScoreItem.ScoreField.SF_ITEM_TYPE.name(), itemType);

        String title = null;
        String value = null;
        String defaultValue = mContext.getString(R.string.score_select_please);
        switch (itemType) {
            case 0:
                title = mContext.getString(R.string.score_club_title);
                value = mClub != null ? mClub.title : (defaultValue + title);
                break;
            case 1:
                title = mContext.getString(R.string.score_course_title);
                // The default course comes only from the club detail; without it the row shows the
                // prompt.
                if (mCourses.size() <= 0 && mClubDetailResponse != null) {
                    mCourses.add(mClubDetailResponse.getFirstCourse());
                }

                if (mCourses.size() <= 0) {
                    value = defaultValue + title;
                } else {
                    value = "";
                    for (int i = 0; i < mCourses.size(); i++) {
                        // Example: courses A and B display as A,B.
                        value += mCourses.get(i).title;

                        if (i < mCourses.size() - 1) {
                            value += ",";
                        }
                    }
                }
                break;
            case 2:
                title = mContext.getString(R.string.score_tee_position);

                if (TextUtils.isEmpty(mTeePosition) && mClubDetailResponse != null) {
                    mTeePosition = mClubDetailResponse.getFirstTee();
                }

                value = !TextUtils.isEmpty(mTeePosition) ? mTeePosition :
                        (defaultValue + title);
                break;
            case 3:
                title = mContext.getString(R.string.score_tee_shot);
                // Reads the course list that the course row may have just filled, so this row must
                // be built after it.
                if (mPar == null && mCourses.size() > 0) {
                    mPar = mCourses.get(0).getFirstPar();
                }

                value = mPar != null ? mPar.getName() : (defaultValue + title);
                break;

        }

        scoreItem.setString(ScoreItem.ScoreField.SF_TITLE.name(), title);
        scoreItem.setString(ScoreItem.ScoreField.SF_VALUE.name(), value);

        return scoreItem;
    }

    private void updateUi() {
        if (mRecyclerAdapter != null) {
            List<IRecyclerItem> recyclerItems = new ArrayList<IRecyclerItem>();
            // Rows are built in this order, 0 club, 1 course, 2 tee, 3 par, because later rows
            // read defaults filled by earlier ones.
            recyclerItems.add(buildItem(0));
            recyclerItems.add(buildItem(1));
            recyclerItems.add(buildItem(2));
            recyclerItems.add(buildItem(3));

            mRecyclerAdapter.replaceDataList(recyclerItems, true);
        }

        String field = checkInputData();
        // Start is enabled only after the defaults are applied, so a club whose detail supplies a
        // course, tee and par enables it without any further choice.
        mActionStart.setEnabled(TextUtils.isEmpty(field));
    }

    /**
     * Parses the EXTRA_CLUB_DATA JSON into a club and applies it like a nearby result; a null
     * intent is ignored.
     */
    public void onClubSelectResponse(Intent data) {
        if (data != null) {
            String club = data.getStringExtra("EXTRA_CLUB_DATA");
            ScoreBeans.ClubBean bean = JsonUtils.fromJson(ScoreBeans.ClubBean.class, club);
            updateClubInfo(bean);
        }
    }
}
