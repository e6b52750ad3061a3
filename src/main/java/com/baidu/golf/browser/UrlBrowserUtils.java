/*
 * Packs launch extras into an Intent and opens the URL browser frame (RT_URL_BROWSER), whose
 * fragment reads the same extra keys. The URL constants are fixed at class load, picking between
 * two hosts by Constants.isOnline(). The start methods build on each other: shorter overloads fill
 * gaps with empty strings and false, and share=true layers a second set of toolbar extras for the
 * share button. startUrlBrowser and startUrlBrowser2 launch nothing when the context is null or
 * the URL is empty.
 */
package com.baidu.golf.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.golf.Constants;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.util.IntentHelper;

public class UrlBrowserUtils {
    /**
     * The fragment sends links with this prefix to the dial screen.
     */
    public static final String SCHEME_TEL = "tel:";

    // travel
    public static final String URL_TRAVEL = Constants.isOnline() ? "http://static.golf.example/activity/golfpack/" : "http://dev.golf.example:8290/golfpack/";

    // book
    private static final String URL_BOOK_ONLINE = "http://static.golf.example/activity/golfapp/index.html";
    private static final String URL_BOOK_RD = "http://dev.golf.example:8290/golfapp/index.html";
    public static final String URL_BOOK = Constants.isOnline() ? URL_BOOK_ONLINE : URL_BOOK_RD;

    // mall
    public static final String URL_MALL = "https://wap.koudaitong.com/v2/showcase/feature?alias=wwxy8259&sf=wx_menu";

    // match
    public static final String URL_MATCH = IApplication.getDomainForServer() + "/sun/event/index";

    /**
     * 构建UrlBrowserFragment的跳转Intent
     */
    public static Intent buildIntent(Intent intent, String title, String url, boolean useH5Title) {
        // An empty share title makes the fragment adopt the first page title it receives.
        return buildIntent(intent, title, url, "", useH5Title);
    }

    /**
     * 构建UrlBrowserFragment的跳转Intent
     */
    public static Intent buildIntent(Intent intent, String title, String url, String shareTitle, boolean useH5Title) {
        // The start methods pass null here, so the helper is expected to create the intent when
        // none is given.
        IntentHelper intentHelper = IntentHelper.createHelper(intent);
        intentHelper.putString("intent_extra_title", title);
        intentHelper.putString("intent_extra_url", url);
        intentHelper.putString("EXTRA_SHARE_TITLE", shareTitle);
        intentHelper.putBoolean("EXTRA_USE_H5_TITLE", useH5Title);
        return intentHelper.build();
    }

    /**
     * pageId doubles as the string resource for the title and as the fragment's page id for stats
     * and sharing, e.g. R.string.news_detail.
     */
    public static Intent buildIntent(Context context, Intent intent, int pageId, String url, String shareTitle, boolean useH5Title) {
        IntentHelper intentHelper = IntentHelper.createHelper(intent);
        intentHelper.putInt("EXTRA_PAGE_ID", pageId);
        String title = context.getString(pageId);
        intentHelper.putString("intent_extra_title", title);
        intentHelper.putString("intent_extra_url", url);
        intentHelper.putString("EXTRA_SHARE_TITLE", shareTitle);
        intentHelper.putBoolean("EXTRA_USE_H5_TITLE", useH5Title);
        return intentHelper.build();
    }

    /**
     * Adds the toolbar action extras and is layered on an intent from the other overloads.
     */
    public static Intent buildIntent(Intent intent, String actionText, int actionId, int actionResId) {
        IntentHelper intentHelper = IntentHelper.createHelper(intent);
        intentHelper.putString("intent_extra_action_text", actionText);
        intentHelper.putInt("intent_extra_action_id", actionId);
        intentHelper.putInt("intent_extra_action_resid", actionResId);
        return intentHelper.build();
    }

    public static void startUrlBrowser(Context context, String title, String url, boolean useH5Title) {
        startUrlBrowser(context, title, url, useH5Title, false);
    }

    public static void startUrlBrowser(Context context, String title, String url, boolean useH5Title, boolean share) {
        startUrlBrowser(context, title, url, useH5Title, "", share);
    }

    public static void startUrlBrowser(Context context, String title, String url, boolean useH5Title, String shareTitle, boolean share) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = buildIntent(null, title, url, shareTitle, useH5Title);
            if (share) {
                // The share action carries empty text, with the share icon and id_toolbar_share,
                // which the fragment maps to its share dialog.
                intent = buildIntent(intent, "", R.id.id_toolbar_share, R.drawable.btn_share);
            }
            SkeletonUtils.startFrameActivity(context, SkeletonUtils.RawType.RT_URL_BROWSER, intent);
        }
    }

    public static void startUrlBrowser2(Context context, int titleResId, String url, boolean useH5Title, boolean share) {
        if (context != null && !TextUtils.isEmpty(url)) {
            String title = context.getString(titleResId);
            // Goes through the four-argument overload, so the share title is empty.
            Intent intent = buildIntent(null, title, url, useH5Title);
            if (share) {
                intent = buildIntent(intent, "", R.id.id_toolbar_share, R.drawable.btn_share);
            }
            SkeletonUtils.startFrameActivity(context, SkeletonUtils.RawType.RT_URL_BROWSER, intent);
        }
    }

    public static void startNewsBrowser(Context context, String shareTitle, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            // News pages always get the share button, never use the H5 title, and report
            // R.string.news_detail as page id.
            Intent intent = buildIntent(context, null, R.string.news_detail, url, shareTitle, false);
            intent = buildIntent(intent, "", R.id.id_toolbar_share, R.drawable.btn_share);
            SkeletonUtils.startFrameActivity(context, SkeletonUtils.RawType.RT_URL_BROWSER, intent);
        }
    }

    public static void startGolfTravelBrowser(Context context, int titleResId, boolean useH5Title) {
        // Always shows the share button, on the fixed travel URL.
        startUrlBrowser2(context, titleResId, URL_TRAVEL, useH5Title, true);
    }

    public static void startTravelPackageBrowser(Context context, String url, boolean useH5Title) {
        startUrlBrowser(context, "", url, useH5Title, true);
    }

    public static void startGolfMatchBrowser(Context context, int titleResId, boolean useH5Title) {
        if (context != null) {
            SharePreferencesUtils sharePreferencesUtils = SharePreferencesUtils.getInstance(context.getApplicationContext());
            // Appends the stored location from shared preferences to the match URL before
            // launching.
            String url = Urls.addLocationToUrl(URL_MATCH, sharePreferencesUtils);
            startUrlBrowser(context,
                    context.getString(titleResId),
                    url,
                    useH5Title,
                    context.getString(R.string.share_for_match),
                    true);
        }
    }

    public static void startHotMatchBrowser(Context context, String url, boolean useH5Title) {
        // A share title is set, so page titles do not replace it in the share dialog.
        startUrlBrowser(context, "", url, useH5Title, context.getString(R.string.share_for_match), true);
    }

    public static void startBookBrowser(Context context) {
        if (context != null) {
            SharePreferencesUtils sharePreferencesUtils = SharePreferencesUtils.getInstance(context.getApplicationContext());
            // The book page gets the stored location too, with share on and an empty share title.
            String url = Urls.addLocationToUrl(URL_BOOK, sharePreferencesUtils);
            startUrlBrowser(context,
                    context.getString(R.string.discover_book),
                    url,
                    false,
                    true);
        }
    }

}
