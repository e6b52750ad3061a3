package com.baidu.golf.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.BBack;
import com.baidu.mobstat.StatService;

import java.net.URLDecoder;

import org.json.JSONObject;

public class CenterMyCollectActivity extends BaseActivity implements View.OnKeyListener {
    
    private WebView webView;
    /**
     * Evaluated once, when the class loads; the same string is used for the cookie sync and for
     * loadUrl.
     */
    private static final String URL = IApplication.getDomainForServer() + "/wx/html?tpl=collection";
    private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";
    private BBack back;
    
    @Override
    public void loadXml() {
        setContentView(R.layout.activity_center_collect);
    }
    
    @Override
    public void init() {
        webView = (WebView) findViewById(R.id.wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(Urls.getUA(settings.getUserAgentString()));
        webView.setWebViewClient(new MyWebViewClient());
        
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollbarOverlay(true);
        // The later setScrollBarStyle call wins, so INSIDE_OVERLAY applies.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
        // Syncing before loadUrl makes the first page request carry the session cookies.
        PublicUtils.synCookies(mContext, URL);
        webView.loadUrl(URL);
        loadingDialog.show();
        webView.setOnKeyListener(this);
        
        back = (BBack)findViewById(R.id.back);
        back.setOnClickListener(this);
    }
    
    @Override
    public void setData() {
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true blocks the WebView's own load; only bdapi links that parse and carry an action
            // return true.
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
            // The back widget walks web history while it exists and closes the screen once none is
            // left.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            break;
        }
    }
    
    public boolean intercept(String url) {
        // Every navigation URL is logged before it is classified.
        PublicUtils.log("url:" + url);
        boolean handled = false;
        if (url.startsWith(BDAPI_PREFFIX)) {
            String info = url.substring(BDAPI_PREFFIX.length());
            try {
                JSONObject infoObject = new JSONObject(
                        URLDecoder.decode(info));
                String action = infoObject.getString("action");
                // need_login is consumed but triggers nothing, so the page neither navigates nor
                // opens a login screen. A missing action, share_id or uid makes getString throw;
                // the catch logs it and the URL is left unhandled.
                if(action.equals("need_login")) {
                    
                } else if(action.equals("go_video_detail")) {
                	CenterShareDetailActivity.startActivity(mContext, infoObject.getString("share_id"));
                } else if(action.equals("go_user_page")) {
                    // Passes 0 and the page's uid straight to CenterUserActionFragmentActivity.
                    CenterUserActionFragmentActivity.startActivity(mContext, 0, infoObject.getString("uid"));
                }
                handled = true;
            } catch (Exception e) {
                PublicUtils.log("e=" + e.toString());
            }
        } else if (url.startsWith("http://")) {
            //此处默认是否拦截，false为不拦截
        } else if (url.startsWith("https://")) {
            //此处默认是否拦截，false为不拦截
        }
        return handled;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a back key-down with web history is consumed; otherwise false lets the activity's
        // normal back handling close it.
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            handled = true;
            webView.goBack();
        }
        return handled;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a Baidu mobstat event when the screen is created; a matching event is sent in
        // onDestroy.
        StatService.onEvent(this, "200049", "200049");        // PV统计
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatService.onEvent(this, "200050", "200050");        // PV统计

    }
    
}
