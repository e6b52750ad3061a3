// Stand-in for the Baidu Location SDK (com.baidu.location): one location result. Written from this app's calls.
package com.baidu.location;

/**
 * One location result. Speed, satellite count, altitude, direction and operator have no setters
 * here, so their getters always give the defaults, while the SDK can fill them from a fix.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static final int OPERATORS_TYPE_UNKONW = 0;

    private String mTime;
    private int mLocType = TypeCriteriaException;
    /** The SDK reports "no fix" as Double.MIN_VALUE (4.9E-324). */
    private double mLatitude = Double.MIN_VALUE;
    private double mLongitude = Double.MIN_VALUE;
    private float mRadius;
    private float mSpeed;
    private int mSatelliteNumber;
    private double mAltitude = Double.MIN_VALUE;
    private float mDirection = -1f;
    private String mAddrStr;
    /**
     * Province is set but has no getter, and city code, district and street are never set or read,
     * while the SDK offers getProvince, getCityCode, getDistrict and getStreet.
     */
    private String mProvince;
    private String mCity;
    private String mCityCode;
    private String mDistrict;
    private String mStreet;
    private int mOperators = OPERATORS_TYPE_UNKONW;
    private String mCoorType;

    public BDLocation() {
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public int getLocType() {
        return mLocType;
    }

    public void setLocType(int locType) {
        mLocType = locType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getSatelliteNumber() {
        return mSatelliteNumber;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getDirection() {
        return mDirection;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public void setAddrStr(String addrStr) {
        mAddrStr = addrStr;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public int getOperators() {
        return mOperators;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    @Override
    public String toString() {
        return "BDLocation [locType=" + mLocType + ", latitude=" + mLatitude + ", longitude="
                + mLongitude + ", city=" + mCity + ", addr=" + mAddrStr + "]";
    }
}
