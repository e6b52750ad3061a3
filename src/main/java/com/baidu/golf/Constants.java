/*
 * Collects app-wide settings: an environment selector, the Weibo login redirect and scope, signing
 * and push keys, upload image limits, and WeChat login and payment ids.
 */
package com.baidu.golf;

public class Constants  {

    /**
     * Always returns true; it does not consult ENV_CURRENT.
     */
    public static boolean isOnline() {
        return true;
    }
    public static final int ENV_ONLINE = 0;
    /**
     * The values trace to ENV_ONLINE 0, ENV_QA 2 and ENV_RD 1, with ENV_CURRENT fixed at 0, the
     * online value.
     */
    public static final int ENV_QA     = ENV_ONLINE + 2;
    public static final int ENV_RD     = ENV_QA - 1;
    public static final int ENV_CURRENT= ENV_ONLINE;

    public final static int LOG_LEVEL = 6;
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * A comma-separated list of scope names requested along with REDIRECT_URL, built by joining
     * the literal pieces with no spaces.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    public static final String UTF8 = "UTF-8";
    public static final String AK = "YOUR_AK";//移动端请填写API授权签名的安全码, sk.与ak对应
    public static final String SK = "YOUR_SK"; //移动端请填写API授权签名的安全码, sk.与ak对应
    public static final String WeiboAppKey = "YOUR_WEIBO_APP_KEY"; //移动端请填写Appkey
    public static final String BAIDU_PUSH_App_Id = ""; // 百度推送 appid

    public static final String Push_APP_ID = "YOUR_PUSH_APP_ID";
    public static final String Push_APP_KEY = "YOUR_PUSH_APP_KEY";

    public static final String MTJ_APP_KEY = "YOUR_MTJ_APP_KEY";

    /**
     * Fixed byte limit for uploaded images; the width and height constants below are both 160.
     */
    public static final int UPLOAD_IMAGE_MAX_SIZE = 104857; // 最大字节数

    public static final int UPLOAD_IMAGE_WIDTH = 160;
    public static final int UPLOAD_IMAGE_HEIGHT = 160;
    private static final int REQUEST_PICK_IMAGE = 1001;

    // 微信登录
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";
    // 微信支付
    public static final String MCH_ID = "YOUR_MCH_ID";//商户号 (请自行修改)

}
