/*
 * Builds server addresses and adds query parameters to them. GET addresses append their action to
 * IApplication.getHost. POST addresses are postHost alone, so the action goes in the request body.
 * H5 page addresses are built on the server domain with a tpl parameter. Helpers add the stored
 * location or a sort order, and build the user agent from the web view's default one.
 */
package com.baidu.golf.net;

import android.content.Context;
import android.text.TextUtils;
import android.net.Uri;
import android.webkit.WebSettings;

import com.baidu.golf.IApplication;
import com.baidu.golf.bean.CityLocation;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;

/**
 * Addresses of the server. GET calls go to IApplication.getHost, POST calls to
 * IApplication.postHost; a call whose caller adds no action parameter carries it here.
 */
public class Urls {

    /**
     * Already contains "?", so appendParam adds parameters to any H5 address with "&".
     */
    private static final String H5 = IApplication.getDomainForServer() + "/wx/html?tpl=";

    // 用户
    public static final String GET_USER_INFO = IApplication.getHost + "action=get_user_info";
    /**
     * The bare postHost: the caller must put the action in the posted parameters. The same holds
     * for every postHost constant below.
     */
    public static final String UPDATE_USER_INFO = IApplication.postHost;
    /**
     * The bare getHost, with no action: the caller adds it. The same holds for every other bare
     * getHost constant below.
     */
    public static final String GET_VERSION_CODE = IApplication.getHost;
    public static final String GET_COVER = IApplication.getHost + "action=get_cover";

    // 视频
    public static final String VIDEO_UPLOAD = IApplication.postHost;
    public static final String VIDEO_BROADCAST = IApplication.postHost;
    public static final String VIDEO_LATEST = IApplication.getHost + "action=get_latest_feed";
    public static final String VIDEO_POP_FEED = IApplication.getHost + "action=get_pop_feed";
    public static final String VIDEO_FOLLOW_FEED = IApplication.getHost + "action=get_follow_feed";
    public static final String GET_VIDEO_INDEX = IApplication.getHost + "action=get_video_index";
    public static final String GET_VIDEO_LIST = IApplication.getHost;
    public static final String GET_NEWS_LIST = IApplication.getHost;

    // 消息
    public static final String GET_MESSAGE_LIST = IApplication.getHost;

    // 球场与课程
    public static final String LOCAL_LIST = IApplication.getHost + "action=get_local_list";
    public static final String COURSE_INFO_LILST = IApplication.getHost;
    /**
     * The trailing "?" sits in the id value, and the address already contains "?" from H5.
     */
    public static final String COURSE_DETAIL_INFO = H5 + "coursedetail&id=?";

    // 学员、积分、优惠码
    public static final String GET_MEMBER = IApplication.getHost + "action=get_member";
    public static final String ADD_MEMBER = IApplication.postHost;
    public static final String EDIT_MEMBER = IApplication.postHost;
    public static final String GET_GRADE_LIST = IApplication.getHost;
    public static final String CHECK_COUPON = IApplication.getHost + "action=check_coupon";
    public static final String GET_COUPON_INFO = IApplication.getHost + "action=get_coupon_info";

    // 订单与支付
    public static final String GET_PREPAY_ID = IApplication.postHost;
    public static final String GET_PREPAY_INFO = IApplication.getHost;
    public static final String GET_ORDER_DETAIL = IApplication.getHost;
    public static final String GET_ORDER_LIST = IApplication.getHost;
    public static final String CANCLE_ORDER = IApplication.postHost;
    public static final String ORDER_REFUND = IApplication.postHost;
    public static final String ADD_COMMENT = IApplication.postHost;

    // H5 页面
    public static final String H5_HERO_PROFILE_2 = H5 + "heroprofile";
    /**
     * The same page as H5_HERO_PROFILE_2 with from=app added.
     */
    public static final String H5_HERO_PROFILE = H5_HERO_PROFILE_2 + "&from=app";
    public static final String H5_HERO_UPDATE_PROFILE = H5 + "heroupdate";

    /**
     * The web view's own user agent with the app's mark and version after it.
     */
    public static String getUA(String webViewUA) {
        // With a null web view agent this gives only "golf_app/" plus the version. Otherwise the
        // mark follows the given agent after one space.
        return (webViewUA == null ? "" : webViewUA + " ") + "golf_app/"
                + PublicUtils.getVersion(IApplication.getInstance());
    }

    public static String getDefaultUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Used when the WebSettings call throws an exception. The JVM property can itself be
            // null, which getUA then handles.
            return System.getProperty("http.agent");
        }
    }

    /**
     * Appends the stored city and position (point_x longitude, point_y latitude) as parameters.
     */
    public static String addLocationToUrl(String url, SharePreferencesUtils sp) {
        // Each of the three values is skipped when it is null or empty, so the address may gain no
        // parameters at all.
        CityLocation location = sp.getCityLocation();
        StringBuilder sb = new StringBuilder(url);
        appendParam(sb, "city_id", location.cityId);
        appendParam(sb, "point_x", location.pointX);
        appendParam(sb, "point_y", location.pointY);
        return sb.toString();
    }

    public static String addSortToUrl(String url, int sort) {
        StringBuilder sb = new StringBuilder(url);
        // String.valueOf never gives an empty string, so the sort value is always appended,
        // including 0 and negative values.
        appendParam(sb, "sort", String.valueOf(sort));
        return sb.toString();
    }

    private static void appendParam(StringBuilder sb, String key, String value) {
        // TextUtils.isEmpty is true for null as well as "", so neither adds a parameter.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The first parameter opens with "?" and later ones with "&". For example, "x" gives
        // "x?city_id=12", then "x?city_id=12&point_x=116.3". Values are percent-encoded, and keys
        // are written as they are.
        sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(key).append('=').append(Uri.encode(value));
    }
}
