// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the map object of a MapView. It draws no tiles; it keeps the
// camera (center, zoom, visible bound worked out in Web Mercator from the view size), the overlays and markers, the
// "my location" point, and calls the code's listeners on the main thread. Written from this app's calls.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 21f;

    private static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112878;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    /** The SDK's default camera: Beijing at zoom 12. */
    private LatLng mTarget = new LatLng(39.915, 116.404);
    private float mZoom = 12f;

    private OnMarkerClickListener mMarkerClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;
    private boolean mMyLocationEnabled = false;
    private MyLocationData mMyLocationData;
    private boolean mStatusChangePending = false;
    private boolean mDestroyed = false;

    BaiduMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(mTarget, mZoom, computeBound());
    }

    /** Moves the camera at once. The status-change listener hears of it, posted on the main thread. */
    public void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    /** There is no animation: the camera moves at once, and the listener is told as for setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        synchronized (mOverlays) {
            mOverlays.add(overlay);
        }
        redraw();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        synchronized (mOverlays) {
            for (Overlay overlay : mOverlays) {
                overlay.mMap = null;
            }
            mOverlays.clear();
        }
        redraw();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        synchronized (mOverlays) {
            for (Overlay overlay : mOverlays) {
                if (overlay instanceof Marker) {
                    markers.add((Marker) overlay);
                }
            }
        }
        return markers;
    }

    /**
     * Stands for a tap on a marker, since nothing is rendered: calls the marker click listener with
     * the marker if it is on this map. Returns what the listener returns, false if there is none.
     */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = mMarkerClickListener;
        if (listener == null || marker == null || marker.mMap != this) {
            return false;
        }
        return listener.onMarkerClick(marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        redraw();
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (mOverlays) {
            if (mOverlays.remove(overlay)) {
                overlay.mMap = null;
            }
        }
        redraw();
    }

    /** Called by MapView.onDestroy: listeners are no longer called after this. */
    void destroy() {
        mDestroyed = true;
        mMarkerClickListener = null;
        mStatusChangeListener = null;
        clear();
    }

    private void applyUpdate(MapStatusUpdate update) {
        if (update == null || mDestroyed) {
            return;
        }
        LatLng target = mTarget;
        float zoom = mZoom;
        if (update.target != null) {
            double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, update.target.latitude));
            target = new LatLng(latitude, update.target.longitude);
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        if (target.equals(mTarget) && Float.compare(zoom, mZoom) == 0) {
            return;
        }
        mTarget = target;
        mZoom = zoom;
        redraw();
        scheduleStatusChange();
    }

    /**
     * Changes made before the main thread runs again settle into one start / change / finish
     * round that reports the camera as it then is, as a map does when moves follow each other.
     */
    private void scheduleStatusChange() {
        if (mStatusChangePending) {
            return;
        }
        mStatusChangePending = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mStatusChangePending = false;
                OnMapStatusChangeListener listener = mStatusChangeListener;
                if (mDestroyed || listener == null) {
                    return;
                }
                listener.onMapStatusChangeStart(getMapStatus());
                listener.onMapStatusChange(getMapStatus());
                listener.onMapStatusChangeFinish(getMapStatus());
            }
        });
    }

    private void redraw() {
        if (mView != null) {
            mView.postInvalidate();
        }
    }

    /** Metres of Web Mercator per screen pixel at this zoom (1 at zoom 18). */
    private static double metersPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    private static double toMercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    private static double toMercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double fromMercatorX(double x) {
        return Math.toDegrees(x / EARTH_RADIUS);
    }

    private static double fromMercatorY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
    }

    private int viewWidth() {
        if (mView != null && mView.getWidth() > 0) {
            return mView.getWidth();
        }
        DisplayMetrics metrics = mView != null ? mView.getResources().getDisplayMetrics() : null;
        return metrics != null && metrics.widthPixels > 0 ? metrics.widthPixels : 1080;
    }

    private int viewHeight() {
        if (mView != null && mView.getHeight() > 0) {
            return mView.getHeight();
        }
        DisplayMetrics metrics = mView != null ? mView.getResources().getDisplayMetrics() : null;
        return metrics != null && metrics.heightPixels > 0 ? metrics.heightPixels : 1920;
    }

    private LatLngBounds computeBound() {
        double mpp = metersPerPixel(mZoom);
        double cx = toMercatorX(mTarget.longitude);
        double cy = toMercatorY(mTarget.latitude);
        double halfWidth = viewWidth() / 2.0 * mpp;
        double halfHeight = viewHeight() / 2.0 * mpp;
        double east = Math.min(180, fromMercatorX(cx + halfWidth));
        double west = Math.max(-180, fromMercatorX(cx - halfWidth));
        double north = Math.min(MAX_LATITUDE, fromMercatorY(cy + halfHeight));
        double south = Math.max(-MAX_LATITUDE, fromMercatorY(cy - halfHeight));
        return new LatLngBounds.Builder()
                .include(new LatLng(north, east))
                .include(new LatLng(south, west))
                .build();
    }

    /** Where a point falls on the view, in pixels from its top left corner. */
    PointF toScreenLocation(LatLng point) {
        double mpp = metersPerPixel(mZoom);
        float x = (float) (viewWidth() / 2.0 + (toMercatorX(point.longitude) - toMercatorX(mTarget.longitude)) / mpp);
        float y = (float) (viewHeight() / 2.0 - (toMercatorY(point.latitude) - toMercatorY(mTarget.latitude)) / mpp);
        return new PointF(x, y);
    }
}
