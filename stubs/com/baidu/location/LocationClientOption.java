// Stand-in for the Baidu Location SDK (com.baidu.location): options of a LocationClient. Written from this app's calls.
package com.baidu.location;

/**
 * Options of a LocationClient. Only the coordinate type and the address flag change results here.
 * Mode, scan span, GPS, notify and kill-process settings are stored but never read, while the SDK
 * acts on them.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private String mCoorType = "gcj02";
    private int mScanSpan = 0;
    private boolean mIsNeedAddress = false;
    private boolean mOpenGps = false;
    private boolean mLocationNotify = false;
    private boolean mIgnoreKillProcess = false;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        if (other != null) {
            mLocationMode = other.mLocationMode;
            mCoorType = other.mCoorType;
            mScanSpan = other.mScanSpan;
            mIsNeedAddress = other.mIsNeedAddress;
            mOpenGps = other.mOpenGps;
            mLocationNotify = other.mLocationNotify;
            mIgnoreKillProcess = other.mIgnoreKillProcess;
        }
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public String getCoorType() {
        return mCoorType;
    }

    /** Below 1000 ms means "locate once"; this stand-in always delivers once per request. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        mLocationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        mIgnoreKillProcess = ignoreKillProcess;
    }
}
