/*
 * Handles a launch by a link. parseOuterParam saves the "param" query value of the intent's URI in
 * static state, and onOuterParamResponse later decodes it as JSON into BdGolfParam and opens its
 * url in the in-app browser. parseOuterParam has to be called first.
 */
package com.baidu.golf.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.skeleton.util.JsonUtils;
import com.lidroid.xutils.util.LogUtils;

public class BdGolf {

    public static class BdGolfParam {
        public String url;
        public int pageId;
    }

    public static final int PAGE_ID_MAIN_ACTIVITY = 0;
    public static final int PAGE_ID_NEW_DETAIL = 1;
    public static final int PAGE_ID_MATCH_DETAIL = 2;
    public static final int PAGE_ID_SCORE_DETAIL = 3;

    private static String mOuterParam = null;

    public static void parseOuterParam(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            LogUtils.d("uri=" + uri);
            // A URI with no data clears any saved value. A null intent leaves the saved value
            // unchanged.
            mOuterParam = uri != null ? uri.getQueryParameter("param") : null;
        }
    }

    public static void onOuterParamResponse(Context activity) {
        LogUtils.d("mOuterParam=" + mOuterParam + ",context=" + activity);
        if (!TextUtils.isEmpty(mOuterParam)) {
            BdGolfParam param = JsonUtils.fromJson(BdGolfParam.class, mOuterParam);
            if ((param != null) && !TextUtils.isEmpty(param.url)) {
                UrlBrowserUtils.startUrlBrowser(activity, null, param.url, true);
            }
            // The value is cleared even if JSON parsing failed or url was empty, so it is acted on
            // at most once.
            mOuterParam = null;
        }
    }
}
