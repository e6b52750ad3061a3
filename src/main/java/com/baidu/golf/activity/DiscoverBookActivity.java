/*
 * Shows the booking web page in a WebView, loading UrlBrowserUtils.URL_BOOK with the location
 * added by Urls.addLocationToUrl from spUtils. http and https links stay in the WebView, while
 * links with any other scheme are handed to the system through intercept. The back button and the
 * back key both go back in web history before the activity closes.
 */
package com.baidu.golf.activity;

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
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.net.Urls;
import com.baidu.golf.widget.BBack;

/**
 * 预订页面
 */
public class DiscoverBookActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    private BBack back;
    private WebView webView;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_discover_book);
    }

    @Override
    public void init() {
        webView = (WebView) findViewById(R.id.wv);
        back = (BBack) findViewById(R.id.back);
        back.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The user agent is the WebView default passed through Urls.getUA.
        webSettings.setUserAgentString(Urls.getUA(webSettings.getUserAgentString()));
        webView.setWebViewClient(new MyWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(Urls.addLocationToUrl(UrlBrowserUtils.URL_BOOK, spUtils));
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

    @Override
    public void onClick(int id) {
        // The id is not checked: any click routed here goes back in web history, or finishes the
        // activity from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Returns false for http and https, so the WebView loads them. Other schemes, such as tel: or
     * app links, open through ACTION_VIEW. If nothing can handle one, the exception is printed and
     * false lets the WebView try it.
     */
    public boolean intercept(String url) {
        boolean consumed = false;
        if (url.startsWith("http://") || url.startsWith("https://")) {
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                consumed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return consumed;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of back is taken while history exists; otherwise the key goes on to
        // the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
