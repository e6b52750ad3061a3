// Stand-in for the Baidu Location SDK (com.baidu.location): a device stand-in that reports the position given by the
// system property golf.location ("lat,lng,city[,province]") as a network fix, or a "no fix" failure when it is unset.
// Results are posted to the main thread, one per start()/requestLocation(). Written from this app's calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    /** The system property that gives the device position, e.g. "39.915,116.404,北京" or "...,北京,北京市". */
    public static final String PROPERTY_LOCATION = "golf.location";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;

    public LocationClient(Context context) {
        mContext = context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option != null ? new LocationClientOption(option) : new LocationClientOption();
    }

    /** Starts the client and posts one result to the listeners. Starting again while started does nothing. */
    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        postLocation();
    }

    /** Stops the client; a result not yet delivered is dropped. */
    public synchronized void stop() {
        mStarted = false;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    /** Asks for one more result. Returns 0 when taken, 1 when the client is not started. */
    public synchronized int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        postLocation();
        return 0;
    }

    private void postLocation() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    return;
                }
                BDLocation location = readLocation(mOption);
                List<BDLocationListener> listeners;
                synchronized (mListeners) {
                    listeners = new ArrayList<BDLocationListener>(mListeners);
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Builds the result from the golf.location property at the time of delivery. */
    static BDLocation readLocation(LocationClientOption option) {
        BDLocation location = new BDLocation();
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        location.setCoorType(option.getCoorType());
        String value = System.getProperty(PROPERTY_LOCATION);
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length < 3) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setRadius(40f);
        // Like the SDK, the address part is filled only when the option asks for it.
        if (option.isNeedAddress()) {
            String city = parts[2].trim();
            String province = parts.length > 3 ? parts[3].trim() : "";
            location.setCity(city);
            location.setProvince(province.length() > 0 ? province : null);
            StringBuilder addr = new StringBuilder("中国");
            if (province.length() > 0 && !city.startsWith(province)) {
                addr.append(province);
            }
            addr.append(city);
            location.setAddrStr(addr.toString());
        }
        return location;
    }
}
