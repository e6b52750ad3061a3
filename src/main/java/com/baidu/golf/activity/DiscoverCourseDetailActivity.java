/*
 * Shows a course detail web page whose address is built from an id passed in the launching intent,
 * and lets that page call back into the app. loadXml binds the views and click listeners, and
 * onResume then configures the WebView, installs the page client and the script bridge, and builds
 * and loads the URL. The page client sets courseHostPage on every page start and finish by
 * comparing the page's host with the loaded URL's host, and the bridge methods that act return
 * early unless it is set. Title and description handed over by the page through the bridge are
 * later read by the share button.
 */
package com.baidu.golf.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.passport.LoginActivity;
import com.baidu.golf.widget.BBack;
import com.baidu.sapi2.SapiAccountManager;

@SuppressLint("SetJavaScriptEnabled")
public class DiscoverCourseDetailActivity extends BaseActivity implements View.OnKeyListener{
    private ImageView share;
    private WebView webView;
    private String class_id;
    private String title;
    private String desc;
    private BBack back;
    private String url;
    /**
     * Written on the UI thread by the page client but read by bridge methods, which WebView calls
     * on another thread; volatile makes the latest value visible there.
     */
    private volatile boolean courseHostPage;

    /**
     * Compares hosts only, ignoring case, so any path or query on the same host matches; a null
     * url (before onResume has run), a null pageUrl or a URL without a host gives false.
     */
    private boolean isCourseHost(String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        String expected = Uri.parse(url).getHost();
        String host = Uri.parse(pageUrl).getHost();
        return expected != null && expected.equalsIgnoreCase(host);
    }

    /**
     * The id is stored under the same "id" key that getIntentExtra reads back.
     */
    public static void startActivity(Context context, String id) {
        Intent i = new Intent(context, DiscoverCourseDetailActivity.class);
        i.putExtra("id", id);
        context.startActivity(i);
    }

    public void getIntentExtra() {
        this.class_id = getIntent().getStringExtra("id");
    }


    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    public void loadXml() {
        setContentView(R.layout.activity_discover_course_detail);
        // Must run before onResume builds the URL from class_id; a missing extra leaves it null,
        // and the concatenation then yields the text "id=null".
        getIntentExtra();
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv);
        webView.setOnKeyListener(this);
        back = (BBack) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    /**
     * 加载JavaScript,后期调用
     */
    private void loadJavaScript() {
        // Runs after every page finish and gives the element with id client-confirm an empty click
        // handler.
        webView.loadUrl("javascript:(function(){var obj = document.getElementById(\"client-confirm\"); "
                + "    obj.onclick=function() "
                + "     { "
                + "     }  "
                + "})()");
    }

    // 内部类
    public class JavascriptObject {
        private Context context;
        public JavascriptObject(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void openActivity(final String params) {
            // Ignores calls made while a page from another host is shown.
            if (!courseHostPage) {
                return;
            }
            // Logged-in users go straight to the pay screen with the raw params string; everyone
            // else is sent to the login screen instead.
            if(SapiAccountManager.getInstance().isLogin()){
                DiscoverPayActivity.satrtActivity(mContext, params,null);
            }else{
                goNext(LoginActivity.class);
            }
        }
        @JavascriptInterface
        public void share(String paramJson) {
            if (!courseHostPage) {
                return;
            }
            // The stored title and desc are used only by the share button; a key absent from the
            // JSON leaves its field null, which onClick turns into an empty string.
            JSONObject  data = JSONObject.parseObject(paramJson);
            title = data.getString("title");
            desc = data.getString("desc");
        }
        @JavascriptInterface
        public void click(String eventName) {
        }
        @JavascriptInterface
        public void log(String msg, String level) {
        }
        @JavascriptInterface
        public void setTitle(String title) {
        }
    }

    private class MyWebViewClient extends WebViewClient{
        /**
         * Returning the superclass result keeps followed links inside this WebView instead of
         * handing them to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果页面内有其他链接跳转继续在本webview显示
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) { 
            // Recomputed on both start and finish so the bridge flag follows redirects and in-page
            // navigation.
            courseHostPage = isCourseHost(url);
            WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            loadJavaScript();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            courseHostPage = isCourseHost(url);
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
    public void init() {
    }

    @Override
    public void setData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String UA = settings.getUserAgentString();
        settings.setUserAgentString(Urls.getUA(UA));
        webView.setWebViewClient(new MyWebViewClient());
        // Page script reaches the bridge through the global named "open"; since this runs on every
        // resume, the client and bridge are installed again and the page reloads each time the
        // activity returns to the foreground.
        webView.addJavascriptInterface(new JavascriptObject(this),"open"); //和H5 交互
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  
        webView.setHorizontalScrollBarEnabled(false);  
        webView.getSettings().setDomStorageEnabled(true);  
        webView.setHorizontalScrollbarOverlay(true);  
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Swaps the template's literal "id=?" for the real id, e.g. id 42 gives "id=42"; if the
        // template lacks that exact text it is loaded unchanged. The stored url also serves
        // isCourseHost and sharing.
        url = Urls.COURSE_DETAIL_INFO.replace("id=?", "id="+ class_id);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(int id) {
        switch (id) {
        case R.id.share:
            // Before the page has sent share data, both parts are empty, so the share carries just
            // the fixed prefix and an empty description.
            ShareNewDialogActivity.startActivity(mContext,url, "百度高尔夫"+(title == null ? "" : title), desc == null ? "" : desc);
            break;
        case R.id.back:
            // Steps back through WebView history first and closes the activity only when no
            // earlier page is left.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on key-down means one back press steps back one page; other keys, or back
        // with no history, return false so the activity handles them normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }  
        }
        return false;
    }
}
