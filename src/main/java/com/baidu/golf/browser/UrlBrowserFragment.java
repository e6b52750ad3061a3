/*
 * Shows a web page inside the app's frame. onBuildContent reads the start URL, page id, share
 * title and title mode from the launching intent, then sets up the WebView and loads that URL
 * behind a loading dialog. MyWebViewClient routes hybrid, tel: and URLUtil-rejected links
 * elsewhere, records the current and share URLs, and shows the blank error layout when a load
 * fails. Titles and toolbar buttons go to the host frame only as ToolbarChangedEvent posts on the
 * default EventBus, and toolbar clicks come back as ToolbarActionEvent. Back presses step through
 * WebView history before reaching the base fragment, and pages can call JavascriptObject under the
 * name open.
 */
package com.baidu.golf.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.activity.DiscoverCourseDetailActivity;
import com.baidu.golf.activity.DiscoverPayActivity;
import com.baidu.golf.activity.ShareNewDialogActivity;
import com.baidu.golf.net.Urls;
import com.baidu.golf.passport.LoginActivity;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.event.ToolbarChangedEvent;
import com.baidu.skeleton.stat.SimpleStatEvents;
import com.baidu.skeleton.util.BundleHelper;
import com.baidu.skeleton.util.IntentHelper;
import com.baidu.skeleton.widget.adapter.FastBlankLayout;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
public class UrlBrowserFragment extends BaseGolfFragment {
    @Bind(R.id.wv)WebView mWebView = null;
    @Bind(R.id.blankView)FastBlankLayout mBlankLayout;
    // start params
    private String mUrl;
    /**
     * Written in onPageStarted on the main thread and read in openActivity, which the WebView
     * calls on its JavaScript bridge thread, so the field is volatile.
     */
    private volatile String mPageUrl;
    /**
     * Starts as the start URL and is replaced by the URL of each finished page; the share dialog
     * sends whatever value it holds.
     */
    private String mShareUrl;
    /**
     * Set only through showOrHideBlank: the failing URL after an error, null again once any page
     * starts loading.
     */
    private String mFailingUrl;
    private int mPageId;
    /**
     * Comes from the intent; when empty, the first page title received fills it and later titles
     * leave it alone.
     */
    private String mShareTitle;
    private boolean mUseH5Title;
    /**
     * True only when the start URL equals Urls.H5_HERO_PROFILE exactly; it gates the edit button
     * in showOrHideUpdateProfile.
     */
    private boolean mIsHeroProfile = false;

    /**
     * Consumes only the back key-down, and only while the WebView has history; returning false
     * lets the key reach the frame's own back handling.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    ret = true;
                }
            }
            return ret;
        }
    };

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_url_browser;
    }

    /**
     * A missing page id gives 0, which is also the value the stat events then report.
     */
    private void parseParams() {
        IntentHelper intentHelper = IntentHelper.createHelper(getIntent());
        mPageId = intentHelper.getInt("EXTRA_PAGE_ID", 0);
        mUrl = intentHelper.getString("intent_extra_url");
        mShareUrl = mUrl;
        mShareTitle = intentHelper.getString("EXTRA_SHARE_TITLE");
        mUseH5Title = intentHelper.getBoolean("EXTRA_USE_H5_TITLE", false);
        mIsHeroProfile = Urls.H5_HERO_PROFILE.equals(mUrl);

        LogUtils.d("mUrl=" + mUrl + ",mUseH5Title=" + mUseH5Title + ",mIsHeroProfile=" + mIsHeroProfile);
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        // Must run before initWebView, which loads mUrl; the blank-view listener reads the fields
        // only when clicked.
        parseParams();
        initBlankView();
        initWebView();
    }

    private void initBlankView() {
        if (mBlankLayout != null) {
            mBlankLayout.setOnSpannableClickListener(new FastBlankLayout.OnSpannableClickListener() {
                @Override
                public void onSpannableClick(View view) {
                    LogUtils.d("mFailingUrl=" + mFailingUrl + ",mUrl=" + mUrl);

                    // Retry prefers the failed URL: if a link followed from the start page failed,
                    // the retry reloads that link, not the start page.
                    if (!TextUtils.isEmpty(mFailingUrl)) {
                        mWebView.loadUrl(mFailingUrl);
                    } else {
                        mWebView.loadUrl(mUrl);
                    }
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setOnKeyListener(mOnKeyListener);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String oldUA = webSettings.getUserAgentString();
        // Urls.getUA derives the new agent string from the WebView's default one.
        String newUA = Urls.getUA(oldUA);
        webSettings.setUserAgentString(newUA);
        // Downloads are not handled in the WebView; the URL is handed to the system as an
        // ACTION_VIEW intent.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                launchActivityFromUrl(url);
            }
        });
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        // Pages reach the bridge as window.open, for example open.openActivity(url).
        mWebView.addJavascriptInterface(new JavascriptObject(mContext), "open");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);//取消滚动条
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Cookies are synced for mUrl before the first loadUrl so the first request carries them.
        PublicUtils.synCookies(mContext, mUrl);
        mWebView.setHorizontalScrollbarOverlay(true);
        // The later call decides the style, so scrollbars end up as INSIDE_OVERLAY.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.loadUrl(mUrl);

        // Hidden again in onPageFinished.
        showLoadingDialog();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("url=" + url);
            boolean ret = false;
            // The do/while(false) lets each break skip straight to the fallback super call.
            do {
                if (mContext == null || TextUtils.isEmpty(url)) {
                    break;
                }
                // The text after info= is URL-encoded JSON with action and args; only action
                // carouselh5 is handled, with args parsed again as JSON. Example: decoded
                // {"action":"carouselh5","args":"{\"id\":\"12\"}"} opens course detail for id 12.
                final String URL_BD_SCHEME = "bdapi://hybrid?info=";
                if (url.startsWith(URL_BD_SCHEME)) {
                    ret = true;
                    try {
                        String jsonUrl = url.substring(URL_BD_SCHEME.length());
                        jsonUrl = URLDecoder.decode(jsonUrl, "UTF-8");
                        JSONObject jsonObject = JSONObject.parseObject(jsonUrl);
                        String action = jsonObject.getString("action");
                        String data = jsonObject.getString("args");
                        if (action != null && action.equals("carouselh5")) {
                            JSONObject dataJson = JSONObject.parseObject(data);
                            String id = dataJson.getString("id");
                            DiscoverCourseDetailActivity.startActivity(mContext, id);
                        }
                    }catch (Exception e) {
                        LogUtils.e("e=" + e);
                    }
                } else if (url.startsWith(UrlBrowserUtils.SCHEME_TEL)) {
                    // tel: links open the dial screen with the number filled in; no call is
                    // placed.
                    ret = true;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (!URLUtil.isValidUrl(url)) {
                    // Custom app schemes and other URLs URLUtil rejects go to the system as
                    // ACTION_VIEW instead of loading in the page.
                    launchActivityFromUrl(url);
                    ret = true;
                }
            } while (false);
            if (!ret) {
                // For ordinary http(s) links this is false, so the WebView loads them itself.
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            LogUtils.d("url=" + url);
            // The click override is injected after every finished page, since each new page
            // replaces the previous DOM.
            loadJavaScript();

            // The title is read here only on API 19 and up; onReceivedTitle also updates it, so
            // the same title may be posted twice.
            if (Build.VERSION.SDK_INT >= 19) {
                String title = view.getTitle();
                updateToolbarTitle(title);
            }

            if (!TextUtils.isEmpty(url)) {
                mShareUrl = url;
            }
            hideLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            LogUtils.d("url=" + url);
            // Recorded before the load completes, so openActivity checks the host of the page
            // being loaded.
            mPageUrl = url;
            showOrHideUpdateProfile(url);
            // Hides the blank layout and clears mFailingUrl on every start, including a retry from
            // the blank layout.
            showOrHideBlank(false, null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d("errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            // Empties the body so the WebView's own error page does not show under the blank
            // layout.
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
            showOrHideBlank(true, failingUrl);
        }
    }

    /**
     * Failures such as no activity handling the URI are logged and swallowed.
     */
    private void launchActivityFromUrl(String url) {
        LogUtils.d("url=" + url);
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(mShareTitle)) {
                mShareTitle = title;
            }
            updateToolbarTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so toolbar events reach this fragment only
        // while it exists; stat codes 0, 1 and 2 are paired with mPageId.
        EventBus.getDefault().register(this);

        SimpleStatEvents.onEvent(mContext, mPageId, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        SimpleStatEvents.onEvent(mContext, mPageId, 1);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ToolbarActionEvent event) {
        Bundle bundle = event.getBundle();
        BundleHelper helper = BundleHelper.createHelper(bundle);
        int actionId = helper.getInt(FrameProp.FramePropType.actionId.name(), 0);

        switch (actionId) {
            case R.id.id_toolbar_share:
                onActionShare();
                break;
            case R.id.id_toolbar_update_profile:
                onActionUpdateProfile();
                break;
            default:
                break;
        }
    }

    /**
     * Only reachable once showOrHideUpdateProfile has shown the edit button.
     */
    private void onActionUpdateProfile() {
        if (mWebView != null) {
            mWebView.loadUrl(Urls.H5_HERO_UPDATE_PROFILE);
        }
    }

    private void onActionShare() {
        // mShareTitle is passed for both title arguments and the app name as the third string.
        ShareNewDialogActivity.startActivity(mContext, mPageId, mShareUrl, mContext.getString(R.string.app_name), mShareTitle, mShareTitle);
        SimpleStatEvents.onEvent(mContext, mPageId, 2);
    }

    @Override
    public boolean onBackPressed(FrameProp prop) {
        boolean ret = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            ret = true;
        } else {
            ret = super.onBackPressed(prop);
        }
        return ret;
    }

    private void loadJavaScript() {
        // Replaces the onclick of the element with id client-confirm by an empty function.
        final String jsUrl =
                "javascript:" +
                "(function(){var obj = document.getElementById(\"client-confirm\");     " +
                "obj.onclick=function()      " +
                "{      }  " +
                "})()";

        mWebView.loadUrl(jsUrl);
    }

    private void updateToolbarTitle(final String title) {
        // Posted to the WebView's thread because it is also called from WebView callbacks; empty
        // titles post nothing.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title)) {
                    String newTitle = title;

                    // Example: mUseH5Title false and start URL A: a page B titled X posts X, while
                    // back on A an empty title is posted.
                    if (!mUseH5Title) {
                        String currentUrl = mWebView.getUrl();
                        if (TextUtils.equals(currentUrl, mUrl)) {
                            // still on the start url, don't show the H5 title
                            newTitle = "";
                        }
                        LogUtils.d("currentUrl=" + currentUrl + ",mUrl=" + mUrl);
                    }
                    LogUtils.d("title=" + title + ",newTitle=" + newTitle);
                    EventBus.getDefault().post(ToolbarChangedEvent.createToolbarChangedBundle(mContext, newTitle));
                }
            }
        });
    }

    /**
     * Page scripts call these methods; openActivity uses the fragment's mContext and mPageUrl, not
     * the stored context.
     */
    public class JavascriptObject {
        private Context context;

        public JavascriptObject(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openActivity(String url) {
            // Only a page on the host of the URL this browser was opened with may open the pay screen.
            if (!TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(mPageUrl).getHost())) {
                return;
            }
            // Logged in opens the pay screen with the page's URL; otherwise the login screen opens
            // and that URL is not kept.
            if (SapiAccountManager.getInstance().isLogin()) {
                DiscoverPayActivity.satrtActivity(mContext, url, null);
            } else {
                SkeletonUtils.goNext(mContext, LoginActivity.class);
            }
        }

        @JavascriptInterface
        public void setTitle(String title) {
        }

        @JavascriptInterface
        public void share(String string) {
            // Only parses and logs the JSON; no share screen is opened here.
            JSONObject jsonObject = JSONObject.parseObject(string);
            PublicUtils.log("string=" + string + ",jsonObject=" + jsonObject);
        }

        @JavascriptInterface
        public void log(String arg0, String arg1) {

        }

        @JavascriptInterface
        public void click(String arg0) {

        }

    }

    /**
     * Acts only for a hero-profile start; each started page beginning with H5_HERO_PROFILE_2 shows
     * the edit action, and any other page posts action id 0 and no icon.
     */
    private void showOrHideUpdateProfile(String url) {
        if (mIsHeroProfile && !TextUtils.isEmpty(url)) {
            boolean showEdit = url.startsWith(Urls.H5_HERO_PROFILE_2);
            LogUtils.d("url=" + url + ",showEdit=" + showEdit);
            if (showEdit) {
                EventBus.getDefault().post(ToolbarChangedEvent.createToolbarChangedBundle(this, R.id.id_toolbar_update_profile, R.drawable.btn_edit, null, true));
            } else {
                EventBus.getDefault().post(ToolbarChangedEvent.createToolbarChangedBundle(this, 0, 0, null, true));
            }
        }
    }

    /**
     * mFailingUrl is set even when the layout is null; hiding passes null, which clears it.
     */
    private void showOrHideBlank(boolean show, String failingUrl) {
        if (mBlankLayout != null) {
            if (show) {
                mBlankLayout.setUrlBlankTitle();
            }
            mBlankLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        mFailingUrl = failingUrl;
    }

    @Override
    public void onResume() {
        // Only the base behavior runs here.
        super.onResume();
    }
}
