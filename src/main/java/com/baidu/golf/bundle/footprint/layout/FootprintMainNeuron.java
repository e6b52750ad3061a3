/*
 * Runs a footprint screen: a map of footprint markers sits above a pull-to-refresh list inside a
 * sliding-up panel. The constructor binds views and sets up the action buttons, panel and list,
 * but the map exists only after initNeuron runs, either when called directly or from doInit when
 * the bundle flag "initData" is true. Each finished camera move calls getMapFootprints, which
 * picks a province or global request by zoom and redraws markers whose list index is stored as
 * keyIndex, tying each marker to an entry in mMarkerContainers. List pages flow through
 * searchFootprints into updateUi. All requests are RxJava chains that run on an IO thread and
 * deliver on the main thread; doResume schedules a full reload one second later, doPause cancels
 * it, and doRelease stores the camera for initMapStatus to restore.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bean.CityLocation;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.bundle.footprint.adapter.FootprintRecyclerAdapter;
import com.baidu.golf.bundle.footprint.bean.DeleteFootprintParam;
import com.baidu.golf.bundle.footprint.bean.FootprintBeans.MapClubBean;
import com.baidu.golf.bundle.footprint.bean.FootprintBeans.MapProvinceBean;
import com.baidu.golf.bundle.footprint.bean.FootprintItem.FootprintField;
import com.baidu.golf.bundle.footprint.bean.MapFootprintParam;
import com.baidu.golf.bundle.footprint.bean.MapGlobalResponse;
import com.baidu.golf.bundle.footprint.bean.MapProvinceResponse;
import com.baidu.golf.bundle.footprint.bean.NearbyClubParam;
import com.baidu.golf.bundle.footprint.bean.NearbyClubResponse;
import com.baidu.golf.bundle.footprint.bean.SaveFootprintParam;
import com.baidu.golf.bundle.footprint.bean.SaveFootprintResponse;
import com.baidu.golf.bundle.footprint.bean.SearchFootprintParam;
import com.baidu.golf.bundle.footprint.bean.SearchFootprintResponse;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.SkeletonUtils.RawType;
import com.baidu.skeleton.neuron.INeuronAction;
import com.baidu.skeleton.neuron.NeuronPullToRefresh;
import com.baidu.skeleton.neuron.NeuronView;
import com.baidu.skeleton.util.BundleHelper;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.slidinguppanel.SlidingUpPanelLayout;
import com.baidu.skeleton.widget.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.baidu.skeleton.widget.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase.Mode;
import library.PullToRefreshRecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FootprintMainNeuron extends NeuronView<View> {

    /**
     * Holder for the part of a map status kept between sessions: the zoom and the center of the
     * visible bounds, converted to and from JSON with JsonUtils for storage in preferences.
     */
    private static final class MapStatusContainer {

        public float zoom;

        public double latitude;

        public double longtitude;

        /**
         * Returns null when the status or its bound is missing. The center comes from the visible
         * bounds, not from the status target.
         */
        public static MapStatusContainer newInstance(MapStatus status){
            MapStatusContainer container = null;
            if(status != null && status.bound != null){
                container = new MapStatusContainer();
                container.zoom = status.zoom;
                container.latitude = status.bound.getCenter().latitude;
                container.longtitude = status.bound.getCenter().longitude;
            }
            return container;
        }

        /**
         * Returns null when newInstance gives null; saveMapStatus then writes nothing and the last
         * stored JSON stays in place.
         */
        public static String toJson(MapStatus status){
            MapStatusContainer container = newInstance(status);
            String ret = null;
            if(container != null){
                ret = JsonUtils.toJson(MapStatusContainer.class, container);
            }
            return ret;
        }

        /**
         * Null or empty JSON gives null, which initMapStatus treats as no saved camera and answers
         * with the default position.
         */
        public static MapStatusContainer fromJson(String json){
            MapStatusContainer ret = null;
            if(!TextUtils.isEmpty(json)){
                ret = JsonUtils.fromJson(MapStatusContainer.class, json);
            }
            return ret;
        }

        @Override
        public final String toString() {
            return "MapStatusContainer [zoom=" + zoom + ", latitude="
                    + latitude + ", longtitude=" + longtitude + "]";
        }

    }

    /**
     * Pairs a marker's data bean (a MapProvinceBean or a MapClubBean) with the bitmap made for its
     * icon. The descriptor is kept so that clearMarker can recycle it when the markers are
     * rebuilt.
     */
    private static final class MarkerContainer {

        Object tag;

        BitmapDescriptor descriptor;

        public MarkerContainer(Object tag, BitmapDescriptor descriptor){
            this.tag = tag;
            this.descriptor = descriptor;
        }

    }

    /**
     * Zoom levels. A club tap zooms toward MAP_MAX_LEVEL. A province tap zooms to the province's
     * own zoom, with MAP_PROVINCE_LEVEL as the fallback. getMapFootprints switches to club data at
     * or above MAP_PROVINCE_LEVEL. MAP_GLOBAL_LEVEL is the starting zoom when no camera was saved.
     */
    private static final float MAP_MAX_LEVEL = 12;

    private static final float MAP_PROVINCE_LEVEL = 6.5f;

    private static final float MAP_GLOBAL_LEVEL = 5;

    @Bind(R.id.slidingUpPanel)
    SlidingUpPanelLayout mSlidingUpPanel;

    @Bind(R.id.mapView)
    MapView mMapView;

    @Bind(R.id.pullToRefresh)
    PullToRefreshRecyclerView mPullToRefresh;

    @Bind(R.id.summaryLayout)
    FootprintSummaryLayout mSummaryLayout;

    /**
     * Null until initBaiduMap. doRelease, doResume, saveMapStatus and getMapFootprints check it;
     * initMyLocation, updateMapLevel and the marker code use it without a check, so they need
     * initBaiduMap to have run first.
     */
    BaiduMap mBaiduMap;

    private NeuronPullToRefresh mNeuronPullToRefresh;

    /**
     * Set only when no saved camera existed. The next time the panel collapses, the map pans once
     * and the flag is cleared.
     */
    private boolean mNeedToMoveMap = false;

    private Fragment mFragment;

    /**
     * Uses the looper of the thread that builds this object. It only carries the delayed refresh
     * posted in doResume and removed in doPause.
     */
    private Handler mHandler = new Handler();

    /**
     * Rebuilt on every successful map response. Entry i belongs to the marker whose extra info
     * holds keyIndex i, which is how a marker click finds its bean.
     */
    private List<MarkerContainer> mMarkerContainers = new ArrayList<MarkerContainer>();

    /**
     * Non-null while a club popup is open; hideMapPopupMenu dismisses it and drops the reference.
     */
    private FootprintMarkerMenu mFootprintPopupMenu;

    @Bind(R.id.actionSwitcher)
    View mActionSwitcher;

    @Bind(R.id.actionAddFootprint)
    View mActionAddFootprint;

    @Bind(R.id.actionAddScore)
    View mActionAddScore;

    @Bind(R.id.actionCollapse)
    View mActionCollapse;

    private CustomDialog mAutoAddDialog;

    private CustomDialog mDeleteDialog;

    private FootprintRecyclerAdapter mFootprintAdapter;

    /**
     * The container of the last clicked marker. A redraw uses it to add the matching marker last,
     * so it sits on top. It is reset when the map switches between global and province data.
     */
    private MarkerContainer mCurrentMarkerContainer;

    /**
     * The last map response of either kind, including null after an error. A marker click replays
     * it to redraw the markers with the new selection.
     */
    private HttpResponseData mCurrentFootprintResponse;

    /**
     * The club name offered by the auto-add dialog. It is cleared once the save request is sent,
     * so a second confirm does nothing.
     */
    private String mAutoAddClub;

    /**
     * The list row whose swipe menu is open, tracked by the swipe listener. A tap can then close
     * that row instead of opening its detail screen.
     */
    private SwipeRevealLayout mSwipeRevealLayout;

    /**
     * The row chosen for deletion, held from the delete button until the dialog is confirmed. It
     * is cleared when the delete request completes.
     */
    private IRecyclerItem mDeleteItem;

    /**
     * Binds the views and wires the buttons, panel and list; the map is not touched until
     * initNeuron.
     */
    public FootprintMainNeuron(Context context, Fragment fragment,
            View target) {
        super(context, target);
        mFragment = fragment;
        init(context);
    }

    /**
     * The bind must come first because every later step uses bound views. initPullToRefresh also
     * creates the adapter that enableDeleteSwipeDrag uses later.
     */
    private void init(Context context) {
        ButterKnife.bind(this, mView);
        initFloatingActionButton();
        initSlidingUpPanel();
        initPullToRefresh();
    }

    /**
     * The map is set up only when the bundle carries initData=true. With a null bundle or a false
     * flag the map stays unset until the owner calls initNeuron.
     */
    @Override
    public void doInit(Bundle bundle) {
        if (bundle != null) {
            BundleHelper helper = BundleHelper.createHelper(bundle);
            if (helper.getBoolean("initData", false)) {
                initNeuron();
            }
        }
    }

    /**
     * The order matters: initMyLocation writes location data into mBaiduMap, which initBaiduMap
     * creates.
     */
    public void initNeuron() {
        initBaiduMap();
        initMyLocation();
    }

    /**
     * The camera is saved and the marker bitmaps freed only if the map was set up; the MapView is
     * destroyed in every case.
     */
    @Override
    public void doRelease(Bundle bundle) {
        hideMapPopupMenu();
        if (mBaiduMap != null) {
            saveMapStatus();
            clearMarker();
        }
        mMapView.onDestroy();
    }

    /**
     * Uses the stored city location: pointY is read as latitude and pointX as longitude, each
     * parsed with 0 as fallback. For example, pointX "120.5" and pointY "30.25" give longitude
     * 120.5 and latitude 30.25. A missing or invalid location skips both the location dot and the
     * nearby-club lookup.
     */
    private void initMyLocation(){
        SharePreferencesUtils sp = SharePreferencesUtils.getInstance(mContext.getApplicationContext());
        CityLocation cityLocation = sp.getCityLocation();
        if(cityLocation != null && cityLocation.isValid()){
            double latitude = CommonUtils.parseDouble(cityLocation.pointY, 0), longitude = CommonUtils.parseDouble(cityLocation.pointX, 0);
            LogUtils.d("latitude="+latitude+",longitude="+longitude);
            MyLocationData locData = new MyLocationData.Builder()
            .latitude(latitude)
            .longitude(longitude).build();
            mBaiduMap.setMyLocationData(locData);
            // Passes the raw strings, longitude first, to match getNearbyFootprint's parameter
            // order.
            getNearbyFootprint(cityLocation.pointX, cityLocation.pointY);
        }
    }

    /**
     * One listener shared by all four floating buttons, which dispatches on the view id.
     */
    private View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtils.d("v="+v);
            switch (v.getId()) {
            case R.id.actionCollapse:
                onActionCollapse();
                break;
            case R.id.actionAddFootprint:
                onActionAddFootprint();
                break;
            case R.id.actionSwitcher:
                onActionSwitcher();
                break;

            case R.id.actionAddScore:
                onActionAddScore();
                break;
            default:
                break;
            }
        }
    };

    private void initFloatingActionButton() {
        mActionSwitcher.setOnClickListener(mOnActionClickListener);
        mActionAddFootprint.setOnClickListener(mOnActionClickListener);
        mActionAddScore.setOnClickListener(mOnActionClickListener);
        mActionCollapse.setOnClickListener(mOnActionClickListener);
    }

    /**
     * Toggles only between ANCHORED and COLLAPSED. In EXPANDED or any other state the tap does
     * nothing.
     */
    private void onActionCollapse(){
        PanelState state = mSlidingUpPanel.getPanelState();
        switch (state) {
        case ANCHORED:
            mSlidingUpPanel.setPanelState(PanelState.COLLAPSED);
            break;
        case COLLAPSED:
            mSlidingUpPanel.setPanelState(PanelState.ANCHORED);
            break;
        default:
            break;
        }
    }

    /**
     * Showing sets VISIBLE when the animation starts, so the view is seen while it plays. Hiding
     * sets INVISIBLE only when it ends. A call that would not change the visibility starts no
     * animation, so repeated calls do nothing.
     */
    private void showOrHideActionButton(final View v, int animResId,
            boolean show) {
        final int visibility = v.getVisibility();
        if (show && visibility != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(mContext, animResId);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            v.startAnimation(anim);
        } else if (!show && visibility == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(mContext, animResId);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.INVISIBLE);
                }
            });
            v.startAnimation(anim);
        }
    }

    /**
     * Acts on the add-footprint and add-score buttons together, each with its own show and hide
     * animation; the switcher and collapse buttons are never hidden here.
     */
    private void showOrHideActionButton(boolean show, boolean animation) {
        if (animation) {
            showOrHideActionButton(
                    mActionAddFootprint,
                    show ? R.anim.floating_action_button_show
                            : R.anim.floating_action_button_hide, show);
            showOrHideActionButton(
                    mActionAddScore,
                    show ? R.anim.floating_action_button_show2
                            : R.anim.floating_action_button_hide2, show);
        } else {
            mActionAddFootprint.setVisibility(show ? View.VISIBLE
                    : View.INVISIBLE);
            mActionAddScore.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Uses the add-footprint button's visibility as the state of both buttons. If it is not
     * visible, both are shown; otherwise both are hidden.
     */
    private void onActionSwitcher() {
        boolean state = mActionAddFootprint.getVisibility() != View.VISIBLE;
        showOrHideActionButton(state, true);
    }

    /**
     * Both buttons are hidden at once, without animation, before the edit screen opens.
     */
    private void onActionAddFootprint() {
        showOrHideActionButton(false, false);
        SkeletonUtils.startFrameActivity(mContext,
                SkeletonUtils.RawType.RT_FOOTPRINT_EDIT);
    }

    /**
     * Follows the same pattern as onActionAddFootprint, but opens the RT_SCORE_INIT screen.
     */
    private void onActionAddScore() {
        showOrHideActionButton(false, false);
        SkeletonUtils.startFrameActivity(mContext,
                SkeletonUtils.RawType.RT_SCORE_INIT);
    }

    /**
     * Any panel state change hides the two extra buttons. The collapse button is rotated 0 when
     * the panel is anchored and 180 when collapsed. Swipe-to-delete on rows is allowed only while
     * the panel is fully expanded. Tapping the faded area collapses the panel.
     */
    private void initSlidingUpPanel() {
        mSlidingUpPanel.addPanelSlideListener(new PanelSlideListener() {

            @Override
            public void onPanelStateChanged(View panel,
                    PanelState previousState, PanelState newState) {
                LogUtils.d("previousState=" + previousState + ",newState="
                        + newState);
                showOrHideActionButton(false, true);
                switch (newState) {
                case ANCHORED:
                    mActionCollapse.setRotation(0);
                    enableDeleteSwipeDrag(false);
                    break;
                case COLLAPSED:
                    mActionCollapse.setRotation(180);
                    enableDeleteSwipeDrag(false);
                    // This one-time pan runs only for a first start without a saved camera.
                    // initBaiduMap placed the map at another fixed latitude, and the map now
                    // animates to this point.
                    if (mNeedToMoveMap) {
                        mNeedToMoveMap = false;
                        MapStatusUpdate update = MapStatusUpdateFactory
                                .newLatLng(new LatLng(26.9, 106.6));
                        mBaiduMap.animateMapStatus(update);
                    }
                    break;
                case EXPANDED:
                    enableDeleteSwipeDrag(true);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                LogUtils.d("slideOffset=" + slideOffset);
            }
        });
        mSlidingUpPanel.setFadeOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSlidingUpPanel.setPanelState(PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Locks swipe drag when enable is false. It does nothing before initPullToRefresh has created
     * the adapter.
     */
    private void enableDeleteSwipeDrag(boolean enable){
        if(mFootprintAdapter != null){
            mFootprintAdapter.setSwipeLockDrag(!enable, true);
        }
    }

    /**
     * When check is true, the zoom is applied as given. When it is false, the zoom is applied only
     * if level is above the current zoom, so a tap never zooms out. For example, at zoom 8 a club
     * tap asks for 12 and zooms in, while at zoom 14 the same tap leaves the zoom alone.
     */
    private void updateMapLevel(float level, boolean animate, boolean check){
        LogUtils.d("level="+level+",animate="+animate);
        boolean ret = check;
        if(!ret){
            MapStatus status = mBaiduMap.getMapStatus();
            ret = Float.compare(level, status.zoom) > 0;
        }
        if(ret){
            MapStatusUpdate update = MapStatusUpdateFactory
                    .zoomTo(level);
            if(animate){
                mBaiduMap.animateMapStatus(update);
            }else{
                mBaiduMap.setMapStatus(update);
            }
        }
    }

    /**
     * Restores the saved center and then the saved zoom. The zoom is forced (check=true), so a
     * saved zoom below the current one still applies. Returns false when nothing could be parsed,
     * so initBaiduMap applies its default camera.
     */
    private boolean initMapStatus(){
        boolean initCameraFlag = true;
        SharePreferencesUtils sp = SharePreferencesUtils.getInstance(mContext.getApplicationContext());
        String mapJson = sp.getMapJson();
        MapStatusContainer container = MapStatusContainer.fromJson(mapJson);
        LogUtils.d("container="+container);
        if(container != null){
            MapStatusUpdate update = MapStatusUpdateFactory
                    .newLatLng(new LatLng(container.latitude, container.longtitude));
            mBaiduMap.setMapStatus(update);
            updateMapLevel(container.zoom, false, true);
        }else{
            initCameraFlag = false;
        }
        return initCameraFlag;
    }

    /**
     * Stores only the bounds center and the zoom. If the status has no bounds, nothing is written
     * and the older value stays.
     */
    public void saveMapStatus(){
        if(mBaiduMap != null){
            SharePreferencesUtils sp = SharePreferencesUtils.getInstance(mContext.getApplicationContext());
            MapStatus mapStatus = mBaiduMap.getMapStatus();
            String mapJson = MapStatusContainer.toJson(mapStatus);
            if(!TextUtils.isEmpty(mapJson)){
                sp.saveMapJson(mapJson);
            }

        }
    }

    /**
     * Rotation gestures are turned off. Each finished camera change reloads the markers for the
     * new bounds through getMapFootprints.
     */
    private void initBaiduMap(){
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                LogUtils.d("status="+arg0);
                getMapFootprints();
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener(){

            @Override
            public boolean onMarkerClick(Marker marker) {
                LogUtils.d("marker="+marker+",anchorX="+marker.getAnchorX()+",anchorY="+marker.getAnchorY());
                // A click finds its bean through keyIndex in the marker's extra info. A missing
                // index defaults to -1; an index outside the current list clears the selection and
                // does nothing more.
                mCurrentMarkerContainer = null;
                int keyIndex = BundleHelper.createHelper(marker.getExtraInfo()).getInt("keyIndex", -1);
                if(keyIndex >= 0 && keyIndex < mMarkerContainers.size()){
                    mCurrentMarkerContainer = mMarkerContainers.get(keyIndex);
                    if(marker != null && mCurrentMarkerContainer.tag != null){
                        // A province marker centers the map and zooms to the province's zoom,
                        // parsed from the bean, but only if that is deeper than the current zoom.
                        // A club marker centers the map, zooms toward MAP_MAX_LEVEL and opens the
                        // club popup.
                        if(mCurrentMarkerContainer.tag instanceof MapProvinceBean){
                            float zoom = CommonUtils.parseFloat(((MapProvinceBean)mCurrentMarkerContainer.tag).zoom, MAP_PROVINCE_LEVEL);
                            MapStatusUpdate update = MapStatusUpdateFactory
                                    .newLatLng(marker.getPosition());
                            mBaiduMap.setMapStatus(update);
                            updateMapLevel(zoom, true, false);
                        }else if(mCurrentMarkerContainer.tag instanceof MapClubBean){
                            MapStatusUpdate update = MapStatusUpdateFactory
                                    .newLatLng(marker.getPosition());
                            mBaiduMap.setMapStatus(update);
                            updateMapLevel(MAP_MAX_LEVEL, true, false);
                            showMapPopupMenu(marker.getPosition(), (MapClubBean) mCurrentMarkerContainer.tag);
                        }
                    }
                    // Redraws from the last response so the newly selected marker is added last.
                    // mCurrentMarkerContainer still points at the old container, and each new bean
                    // is matched against its tag with isEqualWith.
                    if(mCurrentFootprintResponse != null){
                        if(mCurrentFootprintResponse instanceof MapGlobalResponse){
                            updateGlobalMapUi((MapGlobalResponse)mCurrentFootprintResponse);
                        }else if(mCurrentFootprintResponse instanceof MapProvinceResponse){
                            updateProvinceMapUi((MapProvinceResponse)mCurrentFootprintResponse);
                        }
                    }
                }
                return true;
            }

        });
        // With no saved camera, the map starts at a fixed coordinate at MAP_GLOBAL_LEVEL.
        // mNeedToMoveMap then schedules a second pan for the first time the panel collapses.
        if(!initMapStatus()){
            mNeedToMoveMap = true;
            MapStatusUpdate update = MapStatusUpdateFactory
                    .newLatLng(new LatLng(11.9, 106.6));
            mBaiduMap.setMapStatus(update);
            updateMapLevel(MAP_GLOBAL_LEVEL, false, true);
        }
    }

    /**
     * Returns true only if an open swipe row was closed, so a tap can close the row instead of
     * acting on it. The reference is dropped in both cases.
     */
    private boolean closeSwipeLayout(boolean animation){
        boolean ret = false;
        if(mSwipeRevealLayout != null){
            if(mSwipeRevealLayout.isOpened()){
                mSwipeRevealLayout.close(animation);
                ret = true;
            }
            mSwipeRevealLayout = null;
        }
        return ret;
    }

    private void onPopupLabelClick(IRecyclerItem item){
        String title = item.getString(FootprintField.FF_TITLE.name());
        String url = item.getString(FootprintField.FF_CONTENT_URL.name());
        UrlBrowserUtils.startUrlBrowser(mContext, title, url, true);
    }

    /**
     * The delete button stores the item and asks for confirmation. Any other view opens the detail
     * screen, unless the tap only closed an open swipe row.
     */
    private void onPopupClubClick(View view, IRecyclerItem item){
        if(view.getId() == R.id.actionDelete){
            mDeleteItem = item;
            initDeleteDialog();
            mDeleteDialog.show();
        }else if(!closeSwipeLayout(true)){
            onPopupClubClick(item);
        }
    }

    /**
     * The extras carry a title string, the item's FF_ID value as EXTRA_SERVER_ID and a list-title
     * resource id as EXTRA_FROM.
     */
    private void onPopupClubClick(IRecyclerItem item){
        String serverId = item.getString(FootprintField.FF_ID.name());
        IntentHelper helper = IntentHelper.createHelper();
        helper.putString("intent_extra_title", mContext.getString(R.string.footprint_detail_title));
        helper.putString("EXTRA_SERVER_ID", serverId);
        helper.putInt("EXTRA_FROM", R.string.footprint_card_list_title);
        SkeletonUtils.startFrameActivity(mContext, RawType.RT_SCORE_CARD_DETAIL, helper.build());
    }

    /**
     * Opens the card list screen with the item's FF_ID value as its only extra.
     */
    private void onPopupMoreClick(IRecyclerItem item){
        String footprintId = item.getString(FootprintField.FF_ID.name());
        IntentHelper helper = IntentHelper.createHelper();
        helper.putString("EXTRA_CLUB_TITLE", footprintId);
        SkeletonUtils.startFrameActivity(mContext, RawType.RT_FOOTPRINT_CARD_LIST, helper.build());
    }

    /**
     * Shared by the club popup and the list adapter. Every click first closes the popup; then the
     * view's IRecyclerItem tag picks the action by type. Type 1 goes through the delete and swipe
     * check, 2 opens a link, 3 opens the detail screen directly and 4 opens the card list. Other
     * types and untagged views do nothing.
     */
    private OnClickListener mOnPopupClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            LogUtils.d("v="+view);
            hideMapPopupMenu();
            Object tag = view.getTag();
            if(tag != null && tag instanceof IRecyclerItem){
                IRecyclerItem item = (IRecyclerItem) tag;
                switch (item.getType()) {
                case 1:
                    onPopupClubClick(view, item);
                    break;
                case 2:
                    onPopupLabelClick(item);
                    break;
                case 3:
                    onPopupClubClick(item);
                    break;
                case 4:
                    onPopupMoreClick(item);
                    break;
                default:
                    break;
                }
            }
        }
    };

    private void hideMapPopupMenu(){
        if(mFootprintPopupMenu != null){
            mFootprintPopupMenu.dismiss();
            mFootprintPopupMenu = null;
        }
    }

    /**
     * Builds a fresh popup for the club on each call, replacing any open one, and centers it over
     * the map view. Exceptions while building or showing it are logged and swallowed.
     */
    private void showMapPopupMenu(LatLng latLng, MapClubBean footprintBean){
        if(latLng != null && footprintBean != null){
            try{
                hideMapPopupMenu();
                mFootprintPopupMenu = new FootprintMarkerMenu(mContext);
                mFootprintPopupMenu.setOnClickListener(mOnPopupClickListener);
                List<IRecyclerItem> itemList = footprintBean.transformToList(mContext);
                mFootprintPopupMenu.updateData(itemList);
                mFootprintPopupMenu.showAtLocation(mMapView, Gravity.CENTER);
            }catch(Exception e){
                LogUtils.e("e="+e);
            }
        }
    }

    /**
     * Creates the adapter and its swipe handling, then wraps the list view; refresh requests
     * arrive through mNeuronAction. Pulling works only from the top until a response reports more
     * pages.
     */
    private void initPullToRefresh() {
        mFootprintAdapter = new FootprintRecyclerAdapter(mContext);
        mFootprintAdapter.setOnClickListener(mOnPopupClickListener);
        mFootprintAdapter.setSwipeListener(new SwipeRevealLayout.SwipeListener(){

            // Once a row is swiped past an offset of 0.01, panel touches are disabled so the drag
            // does not move the panel. Opening or closing the row turns them back on.
            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
                if(Float.compare(slideOffset, 0.01f) >= 0){
                    mSlidingUpPanel.setTouchEnabled(false);
                }
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                mSlidingUpPanel.setTouchEnabled(true);
                if(mSwipeRevealLayout != view){
                    mSwipeRevealLayout = view;
                }
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                mSlidingUpPanel.setTouchEnabled(true);
                if(mSwipeRevealLayout == view){
                    mSwipeRevealLayout = null;
                }
            }

        });
        mNeuronPullToRefresh = new NeuronPullToRefresh(mContext,
                mPullToRefresh, mFootprintAdapter);
        mNeuronPullToRefresh.setNeuronAction(mNeuronAction);
        mNeuronPullToRefresh.setMode(Mode.PULL_FROM_START);
        mNeuronPullToRefresh.doInit(null);
    }

    /**
     * Action type 0 is a refresh that carries the last item, or null for a full reload. Other
     * types are ignored, and null is always returned.
     */
    private INeuronAction<PullToRefreshRecyclerView> mNeuronAction = new INeuronAction<PullToRefreshRecyclerView>() {

        @Override
        public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> neuron,
                int type, P data) {
            switch (type) {
            case 0:
                onRefresh((IRecyclerItem) data);
                break;
            default:
                break;
            }
            return null;
        }
    };

    @Override
    public <D> void doAction(int type, D data, Boolean sync) {

    }

    /**
     * Null reloads list page 1 and the map markers. Otherwise only the next list page is loaded:
     * the item's FF_PAGE_INDEX plus one, so a last item from page 2 loads page 3. Panel touches
     * are turned back on in case a swipe left them off.
     */
    public void onRefresh(IRecyclerItem item){
        mSlidingUpPanel.setTouchEnabled(true);
        if(item == null){
            searchFootprints(1);
            getMapFootprints();
        }else{
            int nextPageIdx = item.getInt(FootprintField.FF_PAGE_INDEX.name())+1;
            searchFootprints(nextPageIdx);
        }
    }

    /**
     * Cancels a pending delayed refresh so it cannot run while the screen is paused.
     */
    @Override
    public void doPause(Bundle bundle) {
        mHandler.removeCallbacks(mRefreshRunnable);
        mMapView.onPause();
    }

    /**
     * The full reload runs one second after resume, and only once the map exists.
     */
    @Override
    public void doResume(Bundle bundle) {
        mMapView.onResume();
        if (mBaiduMap != null) {
            mHandler.postDelayed(mRefreshRunnable, 1000);
        }
    }

    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            onRefresh(null);
        }
    };

    /**
     * Removes all overlays and recycles each marker bitmap. Afterwards mMarkerContainers is empty,
     * so old keyIndex values no longer resolve.
     */
    private void clearMarker(){
        mBaiduMap.clear();
        for(MarkerContainer container : mMarkerContainers){
            if(container.descriptor != null){
                container.descriptor.recycle();
            }
        }
        mMarkerContainers.clear();
    }

    /**
     * Pages are 1-based: page 1 replaces the list and higher pages append. The request runs on an
     * IO thread and the result is handled on the main thread.
     */
    public void searchFootprints(final int pageIndex) {
        SearchFootprintParam param = new SearchFootprintParam(null, pageIndex);
        String json = HttpRequestParam.toJson(param);
        LogUtils.d("param=" + json);
        Observable.just(json).flatMap(buildSearchFlatFun1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildSearchSubscriber(pageIndex));
    }

    private Func1<String, Observable<SearchFootprintResponse>> buildSearchFlatFun1() {
        Func1<String, Observable<SearchFootprintResponse>> result = new Func1<String, Observable<SearchFootprintResponse>>() {

            @Override
            public Observable<SearchFootprintResponse> call(String arg0) {
                return HttpRequestManager.getGolfService().searchFootprints(arg0);
            }
        };
        return result;
    }

    /**
     * Success and failure both end the refresh indicator first. An error is passed on as a null
     * response, so updateUi marks the adapter as failed.
     */
    private Subscriber<SearchFootprintResponse> buildSearchSubscriber(final int pageIdx) {
        Subscriber<SearchFootprintResponse> result = new Subscriber<SearchFootprintResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(null, pageIdx);
            }

            @Override
            public void onNext(SearchFootprintResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                mNeuronPullToRefresh.doRefreshComplete(false);
                updateUi(arg0, pageIdx);
            }

        };
        return result;
    }

    /**
     * A successful response updates the summary header, replaces the list or appends to it
     * (appending when pageIndex is above 1), and turns on pull-up loading only when more pages
     * exist. A failed or null response leaves the items unchanged and sets a failed adapter
     * status. The adapter is notified in both cases.
     */
    private void updateUi(SearchFootprintResponse response, final int pageIndex) {
        if (mNeuronPullToRefresh != null) {
            LogUtils.d("response=" + response);
            if (HttpResponseData.isSuccessResonse(response)) {
                IRecyclerItem summary = response.transformToSummary(mContext);
                mSummaryLayout.updateData(null, summary);
                List<IRecyclerItem> list = response.transformToList(mContext, pageIndex);
                boolean append = pageIndex > 1;
                mNeuronPullToRefresh.updateData(list, append, false);
                boolean hasNext = response.hasNext();
                mNeuronPullToRefresh.updateAdapterStatus(true, hasNext);
                mNeuronPullToRefresh.setMode(hasNext?Mode.BOTH:Mode.PULL_FROM_START);
            }else{
                mNeuronPullToRefresh.updateAdapterStatus(false, false);
            }
            mNeuronPullToRefresh.notifyDataSetChanged();
        }
    }

    /**
     * Sends nothing unless the map has known bounds. At zoom 6.5 (MAP_PROVINCE_LEVEL) or above it
     * requests club-level data, and below that province-level data: zoom 6.5 asks for clubs and
     * zoom 6.4 for provinces.
     */
    public void getMapFootprints() {
        MapStatus mapStatus = null;
        LatLngBounds bounds = null;
        if(mBaiduMap != null){
            mapStatus = mBaiduMap.getMapStatus();
        }
        if(mapStatus != null){
            bounds = mapStatus.bound;
        }
        if(mapStatus!= null && bounds != null){
            MapFootprintParam param = new MapFootprintParam(bounds, mapStatus.zoom);
            String json = HttpRequestParam.toJson(param);
            LogUtils.d("param=" + json);
            if(Float.compare(mapStatus.zoom, MAP_PROVINCE_LEVEL) >= 0){
                Observable.just(json).flatMap(buildProvinceFlatFun1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildProvinceSubscriber());
            }else{
                Observable.just(json).flatMap(buildGlobalFlatFun1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildGlobalSubscriber());
            }
        }
    }

    private Func1<String, Observable<MapGlobalResponse>> buildGlobalFlatFun1() {
        Func1<String, Observable<MapGlobalResponse>> result = new Func1<String, Observable<MapGlobalResponse>>() {

            @Override
            public Observable<MapGlobalResponse> call(String arg0) {
                return HttpRequestManager.getGolfService().mapGlobalFootprints(
                        arg0);
            }
        };
        return result;
    }

    private Func1<String, Observable<MapProvinceResponse>> buildProvinceFlatFun1() {
        Func1<String, Observable<MapProvinceResponse>> result = new Func1<String, Observable<MapProvinceResponse>>() {

            @Override
            public Observable<MapProvinceResponse> call(String arg0) {
                return HttpRequestManager.getGolfService().mapProvinceFootprints(
                        arg0);
            }
        };
        return result;
    }

    /**
     * An error passes null, which still replaces mCurrentFootprintResponse but draws nothing.
     */
    private Subscriber<MapGlobalResponse> buildGlobalSubscriber() {
        Subscriber<MapGlobalResponse> result = new Subscriber<MapGlobalResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                updateGlobalMapUi(null);
            }

            @Override
            public void onNext(MapGlobalResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                updateGlobalMapUi(arg0);
            }

        };
        return result;
    }

    private Subscriber<MapProvinceResponse> buildProvinceSubscriber() {
        Subscriber<MapProvinceResponse> result = new Subscriber<MapProvinceResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                updateProvinceMapUi(null);
            }

            @Override
            public void onNext(MapProvinceResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                updateProvinceMapUi(arg0);
            }

        };
        return result;
    }

    /**
     * Drops the selection when the previous data was province-level. Markers are rebuilt only for
     * a successful response; a failed one leaves the old markers on the map even though the stored
     * response is already replaced.
     */
    private void updateGlobalMapUi(MapGlobalResponse response) {
        if(mCurrentFootprintResponse != null && mCurrentFootprintResponse instanceof MapProvinceResponse){
            mCurrentMarkerContainer = null;
        }
        mCurrentFootprintResponse = response;
        if(HttpResponseData.isSuccessResonse(response)){
            OverlayOptions option = null;
            clearMarker();
            List<MapProvinceBean> beans = response.transformToList();
            if(beans != null){
                for(int i=0; i<beans.size(); ++i){
                    MapProvinceBean bean = beans.get(i);
                    boolean equals = false;
                    if(mCurrentMarkerContainer != null){
                        equals = bean.isEqualWith(mCurrentMarkerContainer.tag);
                    }
                    FootprintMarkerLayout2 marker = new FootprintMarkerLayout2(mContext);
                    marker.updateNumber(bean.count);
                    marker.updateLocation(bean.title);
                    // pointY is read as latitude and pointX as longitude; values that cannot be
                    // parsed become 0.
                    LatLng latLng = new LatLng(CommonUtils.parseDouble(bean.pointY, 0), CommonUtils.parseDouble(bean.pointX, 0));
                    // The marker layout is rendered into a bitmap. The descriptor is kept with the
                    // bean so clearMarker can recycle it.
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(marker);
                    BundleHelper extraInfo = BundleHelper.createHelper();
                    extraInfo.putInt("keyIndex", i);
                    OverlayOptions tmpOption = new MarkerOptions().position(latLng).icon(descriptor).extraInfo(extraInfo.build());
                    // the selected marker is held back and added last so it is drawn on top
                    if(!equals){
                        mBaiduMap.addOverlay(tmpOption);
                    }else{
                        option = tmpOption;
                    }
                    // Added at index i, the same value stored as keyIndex, including for the
                    // held-back selected marker.
                    mMarkerContainers.add(new MarkerContainer(bean, descriptor));
                }
                if(option != null){
                    mBaiduMap.addOverlay(option);
                }
            }
        }
    }

    /**
     * Does the same as updateGlobalMapUi, but for club beans, and drops the selection when the
     * previous data was global-level.
     */
    private void updateProvinceMapUi(MapProvinceResponse response) {
        if(mCurrentFootprintResponse != null && mCurrentFootprintResponse instanceof MapGlobalResponse){
            mCurrentMarkerContainer = null;
        }
        mCurrentFootprintResponse = response;
        if(HttpResponseData.isSuccessResonse(response)){
            OverlayOptions option = null;
            clearMarker();
            List<MapClubBean> beans = response.transformToList();
            if(beans != null){
                for(int i=0; i<beans.size(); ++i){
                    MapClubBean bean = beans.get(i);
                    boolean equals = false;
                    if(mCurrentMarkerContainer != null){
                        equals = bean.isEqualWith(mCurrentMarkerContainer.tag);
                    }
                    FootprintMarkerLayout2 marker = new FootprintMarkerLayout2(mContext);
                    marker.updateNumber(bean.count);
                    marker.updateLocation(bean.title);
                    LatLng latLng = new LatLng(CommonUtils.parseDouble(bean.pointY, 0), CommonUtils.parseDouble(bean.pointX, 0));
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(marker);
                    BundleHelper extraInfo = BundleHelper.createHelper();
                    extraInfo.putInt("keyIndex", i);
                    OverlayOptions tmpOption = new MarkerOptions().position(latLng).icon(descriptor).extraInfo(extraInfo.build());
                    // the selected marker is held back and added last so it is drawn on top
                    if(!equals){
                        mBaiduMap.addOverlay(tmpOption);
                    }else{
                        option = tmpOption;
                    }
                    mMarkerContainers.add(new MarkerContainer(bean, descriptor));
                }
                if(option != null){
                    mBaiduMap.addOverlay(option);
                }
            }
        }
    }

    /**
     * Requests nearby-club data for the given point. Both coordinates are strings, longitude
     * first.
     */
    public void getNearbyFootprint(String longitude, String latitude) {
        NearbyClubParam param = new NearbyClubParam(longitude, latitude);
        String json = HttpRequestParam.toJson(param);
        LogUtils.d("param=" + json);
        Observable.just(json).flatMap(buildNearbyFlatFun1())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildNearbySubscriber());
    }

    private Func1<String, Observable<NearbyClubResponse>> buildNearbyFlatFun1() {
        Func1<String, Observable<NearbyClubResponse>> result = new Func1<String, Observable<NearbyClubResponse>>() {

            @Override
            public Observable<NearbyClubResponse> call(String arg0) {
                return HttpRequestManager.getGolfService().nearbyClubWithoutFootprint(arg0);
            }
        };
        return result;
    }

    private Subscriber<NearbyClubResponse> buildNearbySubscriber() {
        Subscriber<NearbyClubResponse> result = new Subscriber<NearbyClubResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
            }

            // Shows the auto-add dialog only for a successful response with a non-empty first club
            // name. Errors are only logged.
            @Override
            public void onNext(NearbyClubResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                if (HttpResponseData.isSuccessResonse(arg0)) {
                    String clubName = arg0.getFirtClub();
                    if(!TextUtils.isEmpty(clubName)){
                        initAddDialog(clubName);
                        mAutoAddDialog.show();
                    }
                }
            }
        };
        return result;
    }

    /**
     * The left button runs the action; the right button triggers nothing here.
     */
    CustomDialog.onClickListerner mOnAutoAddClickListener = new CustomDialog.onClickListerner() {

        @Override
        public void onClickRight() {
        }

        @Override
        public void onClickLeft() {
            doAutoAddFootprint();
        }
    };

    CustomDialog.onClickListerner mOnDeleteClickListener = new CustomDialog.onClickListerner() {

        @Override
        public void onClickRight() {
        }

        @Override
        public void onClickLeft() {
            deleteFootprint();
        }
    };

    /**
     * Created once and reused; its texts never change afterwards.
     */
    private void initDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = new CustomDialog(mContext,
                    R.style.dialog_fragment, mOnDeleteClickListener);
            mDeleteDialog.setTitle(mContext
                    .getString(R.string.footprint_delete_card_confirm));
            mDeleteDialog.setLeftTitle(mContext
                    .getString(R.string.button_delete));
            mDeleteDialog.setRightTitle(mContext
                    .getString(R.string.button_cancel));
        }
    }

    /**
     * The dialog is created once, but its title is rebuilt on every call with the new club name,
     * and mAutoAddClub is updated to match it.
     */
    private void initAddDialog(String clubName) {
        if (mAutoAddDialog == null) {
            mAutoAddDialog = new CustomDialog(mContext,
                    R.style.dialog_fragment, mOnAutoAddClickListener);
            mAutoAddDialog.setLeftTitle(mContext
                    .getString(R.string.button_add));
            mAutoAddDialog.setRightTitle(mContext
                    .getString(R.string.button_cancel));
        }
        mAutoAddClub = clubName;
        mAutoAddDialog.setTitle(mContext.getString(
                R.string.footprint_auto_add_format, clubName));
    }

    /**
     * Sends nothing when the stored item has no FF_ID. The reload happens in onCompleted, after
     * the stream ends, and does not check the response's success flag. An error is only logged and
     * leaves mDeleteItem set.
     */
    private void deleteFootprint(){
        if(mDeleteItem != null){
            String serverId = mDeleteItem.getString(FootprintField.FF_ID.name());
            if(!TextUtils.isEmpty(serverId)){
                DeleteFootprintParam param = new DeleteFootprintParam(serverId);
                String json = HttpRequestParam.toJson(param);
                LogUtils.d("param=" + json);
                Observable.just(json)
                        .flatMap(
                                new Func1<String, Observable<HttpResponseData>>() {

                                    @Override
                                    public Observable<HttpResponseData> call(
                                            String arg0) {
                                        return HttpRequestManager.getGolfService()
                                                .doDeleteFootprint(arg0);
                                    }
                                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HttpResponseData>() {

                            @Override
                            public void onCompleted() {
                                LogUtils.d(".");
                                if(mDeleteItem != null){
                                    onRefresh(null);
                                    mDeleteItem = null;
                                }
                            }

                            @Override
                            public void onError(Throwable arg0) {
                                LogUtils.d("arg0=" + arg0);
                            }

                            @Override
                            public void onNext(HttpResponseData arg0) {
                                LogUtils.d("arg0=" + arg0);
                            }
                        });
            }
        }
    }

    private String getCurrentDate(){
        // Formats the current time with the pattern from the footprint_date_format string
        // resource.
        String date = CommonUtils.longToDate(System.currentTimeMillis(), mContext.getString(R.string.footprint_date_format));
        return date;
    }

    /**
     * Dated with the current day. The club is cleared right after the request is built, so a
     * repeated confirm sends nothing until a new dialog sets a club.
     */
    public void doAutoAddFootprint() {
        LogUtils.d("mAutoAddClub="+mAutoAddClub);
        if(!TextUtils.isEmpty(mAutoAddClub)){
            SaveFootprintParam param = new SaveFootprintParam(mAutoAddClub, getCurrentDate());
            String json = HttpRequestParam.toJson(param);
            LogUtils.d("param=" + json);
            Observable.just(json)
                    .flatMap(buildAutoAddFlatFun1())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(buildAutoAddSubscriber());
            mAutoAddClub = null;
        }
    }

    private Func1<String, Observable<SaveFootprintResponse>> buildAutoAddFlatFun1() {
        Func1<String, Observable<SaveFootprintResponse>> result = new Func1<String, Observable<SaveFootprintResponse>>() {

            @Override
            public Observable<SaveFootprintResponse> call(String arg0) {
                return HttpRequestManager.getGolfService().doSaveFootprint(
                        arg0);
            }
        };
        return result;
    }

    /**
     * An error shows a failure toast, while a response that arrives but is not successful shows
     * nothing. Success shows a toast and reloads both the list and the map.
     */
    private Subscriber<SaveFootprintResponse> buildAutoAddSubscriber() {
        Subscriber<SaveFootprintResponse> result = new Subscriber<SaveFootprintResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable arg0) {
                LogUtils.d("arg0=" + arg0);
                WidgetUtils.showToast(mContext, R.string.footprint_auto_add_failed);
            }

            @Override
            public void onNext(SaveFootprintResponse arg0) {
                LogUtils.d("arg0=" + arg0);
                if(HttpResponseData.isSuccessResonse(arg0)){
                    WidgetUtils.showToast(mContext, R.string.footprint_auto_add_succeed);
                    onRefresh(null);
                }
            }
        };
        return result;
    }

}
