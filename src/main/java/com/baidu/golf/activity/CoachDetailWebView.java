package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.BBack;
import com.baidu.sapi2.SapiAccountManager;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 教练详情页
 */
public class CoachDetailWebView extends BaseActivity implements View.OnKeyListener {
    private WebView webView;
    private BBack back;
    private TextView pageTitleTextView;
    private ImageView shareImageView;
    private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";
    private String page_url;
    private String page_title;
    private SharedPreferences preferences;
    private SharedPreferences.Editor localEditor;
    /**
     * Launch counter read from the "count" preferences in init; a value of 0 makes the back button
     * open the guide screen.
     */
    int count;
    private String uid = "0";
    // 分享URL
    private String mShareUrl = IApplication
            .getDomainForServer() + "/wx/html?tpl=coachdetail&coach_id=" + uid + "&type=share";

    /**
     * The title extra is left out when empty, so page_title stays null and the title shows blank,
     * while share_url is always put even if null.
     */
    public static void startActivity(Context context, String pageTitle,
            String pageUrl, String shareUrl) {
        Intent intent = new Intent(context, CoachDetailWebView.class);
        if (!PublicUtils.isEmpty(pageTitle)) {
            intent.putExtra("page_title", pageTitle);
        }
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("page_url", pageUrl);
        context.startActivity(intent);
    }

    public void getIntentExtra() {
        page_url = getIntent().getStringExtra("page_url");
        PublicUtils.log("page_url:" + page_url);
        try {
            page_title = getIntent().getStringExtra("page_title");
        } catch (Exception e) {
        }

        try {
            String shareUrl = getIntent().getStringExtra("share_url");
            // Only a non-empty share_url replaces the default built from uid.
            if (!PublicUtils.isEmpty(shareUrl)) {
                mShareUrl = shareUrl;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_welcome_coach_detail);
        getIntentExtra();
    }

    @Override
    public void init() {
        preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
        // Defaults to 1 when nothing is stored, so only a stored 0 leads the back button to the
        // guide.
        count = preferences.getInt("count", 1);

        pageTitleTextView = (TextView) findViewById(R.id.title);
        pageTitleTextView.setText(page_title);

        shareImageView = (ImageView) findViewById(R.id.share);
        shareImageView.setOnClickListener(shareClickListener);

        webView = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(Urls.getUA(webSettings.getUserAgentString()));
        webView.setWebViewClient(new MyWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
        // Login cookies are copied only for the app's own host; other URLs load without them.
        if (isServerUrl(page_url)) {
            PublicUtils.synCookies(mContext, page_url);
        }
        webView.loadUrl(page_url);
        // Stays up until onPageFinished or onReceivedError closes it.
        loadingDialog.show();

        webView.setOnKeyListener(this);

        back = (BBack) findViewById(R.id.back);
        back.setOnClickListener(this);

    }

    @Override
    public void setData() {
    }

    private boolean isServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String serverHost = Uri.parse(IApplication.getDomainForServer()).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(serverHost);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself.
            return intercept(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            loadingDialog.close();
            webView.requestFocus();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadingDialog.close();
            webView.requestFocus();

        }
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.back:
                // Web history is used up first; the activity leaves only from the first page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // A count of 0 opens the guide and stores 1, so the next visit skips it.
                    // Otherwise the user goes to login or to the main screen, depending on the
                    // login state.
                    if (count == 0) {
                        localEditor = preferences.edit();
                        localEditor.putInt("count", count + 1);
                        localEditor.commit();
                        startActivity(new Intent(this, GuideActivity.class));

                    } else {
                        if (!SapiAccountManager.getInstance().isLogin()) {
                            startActivity(new Intent(this, LoginGeneralActivity.class));
                        } else {
                            MainActivity.launchMainActivity(this);
                        }
                    }
                    // Closes this page after whichever screen was started.
                    finish();
                }
                break;
        }
    }

    /**
     * 分享
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String subject = page_title;
            // Falls back to a fixed share subject when no title was passed.
            if (TextUtils.isEmpty(subject)) {
                subject = mContext.getString(R.string.share_for_coach_detail);
            }
            ShareNewDialogActivity.startActivity(mContext, mShareUrl, subject, "");
        }
    };

    public boolean intercept(String url) {
        boolean consumed = false;
        if (url.startsWith(BDAPI_PREFFIX)) {
            consumed = true;
            String arguments = url.substring(BDAPI_PREFFIX.length());
            try {
                JSONObject json = new JSONObject(URLDecoder.decode(arguments));
                String action = json.getString("action");
                // apply_finish is consumed without any action taken.
                if (action != null && action.equals("apply_finish")) {
                } else if (action.equals("load_finish")) {
                    uid = json.getString("uid");
                    // Without a share_url from the ad, the share links to this coach's page.
                    if (PublicUtils.isEmpty(getIntent().getStringExtra("share_url"))) {
                        mShareUrl = IApplication.getDomainForServer() + "/wx/html?tpl=coachdetail&coach_id=" + uid
                                + "&type=share";
                    }
                }
            } catch (Exception e) {
                PublicUtils.log("e=" + e.toString());
                // On a parse failure the method returns false, so the WebView goes on to load the
                // bdapi link itself.
                consumed = false;
            }
        } else if (url.startsWith("tel")) {
            consumed = true;
            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
        }
        return consumed;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of back is taken, and only while history exists. Otherwise false lets
        // the back key reach the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
