/*
 * Shows a web page whose title and address come from a serialized DiscoverHeaderInfo in the
 * launching intent, and routes the page's navigation through intercept. init reads the extra,
 * configures the WebView and loads the page; MyWebViewClient sends every navigation to intercept.
 * intercept opens the course detail screen for a custom hybrid link, lets http and https pages
 * load in place, and hands any other scheme to the system. The back button and the hardware back
 * key both step through WebView history before closing the screen.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.bean.DiscoverHeaderInfo;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.BBack;

import java.net.URLDecoder;

import org.json.JSONObject;

public class DiscoverHeaderActivity extends BaseActivity implements View.OnKeyListener {
    
    /**
     * The rest of such a URL is a URL-encoded JSON object with "action" and "args" fields.
     */
    private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";
    private WebView webView;
    private TextView title;
    private DiscoverHeaderInfo homeHeaderInfo = null;
    private BBack back;
    public static void startActivity(Context context,DiscoverHeaderInfo info) {
        Intent i = new Intent(context, DiscoverHeaderActivity.class);
        i.putExtra("homeHeaderInfo", info);
        context.startActivity(i);
    }
        
    private void getIntentExtra() {
        // Must run before init reads the title and url fields.
        homeHeaderInfo =  (DiscoverHeaderInfo) getIntent().getSerializableExtra("homeHeaderInfo");
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_discover_header);
    }


    @Override
    public void init() {
        getIntentExtra();
        title = (TextView) findViewById(R.id.title);
        title.setText(homeHeaderInfo.title);
        webView =(WebView) findViewById(R.id.wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String UA = settings.getUserAgentString();
        settings.setUserAgentString(Urls.getUA(UA));
        webView.setWebViewClient(new MyWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  
        webView.setHorizontalScrollBarEnabled(false);  
        webView.getSettings().setDomStorageEnabled(true);  
        webView.setHorizontalScrollbarOverlay(true);  
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);  
        webView.getSettings().setUseWideViewPort(true);
        
        PublicUtils.log("Url:"+homeHeaderInfo.url);
        webView.loadUrl(homeHeaderInfo.url);
        // Focus lets hardware key events reach the WebView and so its onKey listener.
        webView.requestFocus( View.FOCUS_DOWN);
        webView.setOnKeyListener(this);
        back = (BBack) findViewById(R.id.back);
        back.setOnClickListener(this);
    }
    
    @Override
    public void setData() {
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(int id) {
        switch (id) {
        case R.id.back:
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            break;
        case R.id.share:
            // Opens the share screen with no extras; with no break here, control falls into
            // default, which only breaks.
            goNext(ShareNewDialogActivity.class);
        default:
            break;
        }
    }

    /**
     * Returns true when the app handles the URL itself and the WebView must not load it. A hybrid
     * link whose JSON has action "carouselh5" and args "{\"id\":\"7\"}" opens course 7 and returns
     * true; any other action is consumed silently. A decode or JSON error returns false, so the
     * WebView tries the URL itself. http and https return false and load in place; any other
     * scheme goes to an ACTION_VIEW intent, and if starting it throws, false is returned.
     */
    public boolean intercept(String url) {
        boolean result = true;
        if (url.startsWith(BDAPI_PREFFIX)) {
            String jsonStr = url.substring(BDAPI_PREFFIX.length());
            try {
                JSONObject json = new JSONObject(URLDecoder.decode(jsonStr));
                String action = json.getString("action");
                // getString throws when a key is missing, which the catch turns into false; args
                // is itself a JSON string and is parsed again to read the id.
                String args = json.getString("args");
                if (null != action && action.equals("carouselh5")) {
                    com.alibaba.fastjson.JSONObject obj= com.alibaba.fastjson.JSONObject.parseObject(args);
                    DiscoverCourseDetailActivity.startActivity(mContext,obj.getString("id"));
                }
            } catch (Exception e) {
                PublicUtils.log("e="+e.toString());
                result = false;
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            result = false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    private class MyWebViewClient extends WebViewClient{
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return intercept(url);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) { 
            WebSettings settings = view.getSettings();
            // Repeats on every page start and finish the JavaScript setting already made in init.
            settings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
           
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down is handled so one press steps back one page; otherwise false lets the
            // activity handle the key.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }  
        }
        return false;
    }
}
