/*
 * Payload for the app-start event, holding the device id, the ua string, the event name, the bduss
 * value and an x/y point. Moshi @Json names turn these into the keys BDUSS, point_x and point_y.
 */
package com.baidu.skeleton.stat;

import android.content.Context;

import com.baidu.golf.IApplication;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.DeviceUtils;
import com.squareup.moshi.Json;

public class SimpleReportParam {

    public static final String EVENT_APP_START = "app_start";

    public SimpleReportParam(Context context, String pointX, String pointY) {
        deviceid = DeviceUtils.getDeviceId(context);
        ext = new SimpleExtData(pointX, pointY);
    }

    public String deviceid;
    public String ua;
    /**
     * Field initializers and the instance block run in source order before the constructor body.
     * So event and bduss are set first, then ua, then deviceid and ext.
     */
    public String event = EVENT_APP_START;
    @Json(name = "BDUSS")
    public String bduss = IApplication.getBduss();

    public static SimpleReportParam newInstance(Context context, String pointX, String pointY) {
        return new SimpleReportParam(context, pointX, pointY);
    }

    public SimpleExtData ext;

    public static class SimpleExtData {
        @Json(name = "point_x")
        public String pointX;

        @Json(name = "point_y")
        public String pointY;

        public SimpleExtData(String x, String y) {
            pointX = x;
            pointY = y;
        }

        @Override
        public String toString() {
            return "SimpleExtData [pointX=" + pointX + ", pointY=" + pointY + "]";
        }

    }

    {
        ua = Urls.getUA(Urls.getDefaultUserAgent(IApplication.getInstance()));
    }

    @Override
    public String toString() {
        return "SimpleReportParam [deviceid=" + deviceid + ", ua=" + ua + ", event=" + event + ", bduss=" + bduss
                + ", ext=" + ext + "]";
    }
}
