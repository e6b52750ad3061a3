/*
 * Hosts a WebView that loads a fixed mall page with JavaScript, DOM storage and a custom user
 * agent. The back button and the hardware back key step through the page's history first, and the
 * activity closes only when no history is left. Links that are not http or https are handed to the
 * system through an ACTION_VIEW intent.
 */
package com.baidu.golf.mall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.widget.BBack;

/**
 * 商城
 */
public class MallActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    private WebView webView;

    private BBack back;

    @Override
    public void loadXml() {
        setContentView(R.layout.fragment_mall);
    }

    @Override
    public void init() {
        webView = (WebView) findViewById(R.id.wv);
        back = (BBack) findViewById(R.id.back);
        back.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String UA = webSettings.getUserAgentString();
        // Urls.getUA builds the agent from the WebView's default string, which is read first.
        webSettings.setUserAgentString(Urls.getUA(UA));
        webView.setWebViewClient(new MyWebViewClient());

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条

        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollbarOverlay(true);
        // Overrides the earlier setScrollBarStyle call, so inside-overlay is the style that
        // applies.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);

        String url = "https://mall.example/v2/showcase/feature?alias=sample&sf=wx_menu";
        webView.loadUrl(url);
        // Gives the WebView focus so its key listener receives the back key.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnKeyListener(this);
    }

    @Override
    public void setData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The id is ignored; every click walks back one page or closes the activity.
     */
    @Override
    public void onClick(int id) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 非http(s)链接交给系统处理
     */
    public boolean intercept(String url) {
        // If no app handles the scheme, the exception is caught and false is returned, so the
        // WebView tries to load the URL itself.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http and https links in place.
            return intercept(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down of back with history is consumed; otherwise false lets the activity's
        // normal back handling run.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
