/*
 * Shows the points rule page from the server domain in a WebView with JavaScript enabled and a
 * user agent rewritten by Urls.getUA from the default one.
 */
package com.baidu.golf.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;

public class GradeRegularActivity extends BaseActivity {
    /**
     * Built when the activity object is created, so it uses the server domain returned at that
     * moment.
     */
    private String url = IApplication.getDomainForServer() + "/wx/html?tpl=pointrule";
    private WebView webView;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_center_grade_regular);
    }

    @Override
    public void init() {
        webView = (WebView) findViewById(R.id.wv);
        //设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(Urls.getUA(userAgent));
        // 取消滑动条空白显示
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(true);

        // This later style call is the one in effect, replacing the outside-overlay style set
        // above.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        //加载积分规则网页
        webView.loadUrl(url.trim());
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int id) {

    }
}
