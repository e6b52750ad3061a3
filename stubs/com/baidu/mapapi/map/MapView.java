// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the map view. A plain FrameLayout holding one BaiduMap; it
// draws no tiles, only a plain ground with the markers and the "my location" dot where they fall. Written from this
// app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * The map view. onResume and onPause only set a flag that nothing reads, so drawing goes on while
 * paused, unlike the SDK view, which stops rendering on onPause.
 */
public class MapView extends FrameLayout {

    private static final int GROUND_COLOR = Color.rgb(0xEE, 0xEB, 0xE3);
    private static final int LOCATION_COLOR = Color.rgb(0x3A, 0x7B, 0xE8);

    private final BaiduMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mResumed = false;
    private boolean mDestroyed = false;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mDestroyed = true;
        mMap.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND_COLOR);
        if (mDestroyed) {
            return;
        }
        List<Marker> markers = mMap.getMarkers();
        for (Marker marker : markers) {
            Bitmap bitmap = marker.mIcon != null ? marker.mIcon.getBitmap() : null;
            if (bitmap == null || bitmap.isRecycled() || marker.mPosition == null) {
                continue;
            }
            PointF point = mMap.toScreenLocation(marker.mPosition);
            float left = point.x - marker.mAnchorX * bitmap.getWidth();
            float top = point.y - marker.mAnchorY * bitmap.getHeight();
            canvas.drawBitmap(bitmap, left, top, null);
        }
        MyLocationData data = mMap.getLocationData();
        if (mMap.isMyLocationEnabled() && data != null) {
            PointF point = mMap.toScreenLocation(new LatLng(data.latitude, data.longitude));
            // The dot has a fixed 8 dp radius with a white rim. The SDK also draws an accuracy
            // circle around the point.
            float radius = 8 * getResources().getDisplayMetrics().density;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, radius * 1.3f, mPaint);
            mPaint.setColor(LOCATION_COLOR);
            canvas.drawCircle(point.x, point.y, radius, mPaint);
        }
    }
}
