package com.baidu.golf.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.golf.activity.DiscoverCourseDetailActivity;
import com.baidu.golf.activity.DiscoverPayActivity;
import com.baidu.golf.activity.ShareNewDialogActivity;
import com.baidu.skeleton.SkeletonActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J33: the in-app browser page loads its URL with the app's agent and cookie and answers a bdapi link. */
public class UrlBrowserTest extends GolfTestCase {

    @Test
    public void browserLoadsPageAndOpensCourseLink() throws Exception {
        register("browser_fan", "secret1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.baseUrl() + "/wx/html?tpl=carousel&id=1";
        UrlBrowserUtils.startUrlBrowser(host, "活动", url, true, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SkeletonActivity page = Robolectric.buildActivity(SkeletonActivity.class, intent).setup().get();

        WebView web = (WebView) page.findViewById(R.id.wv);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("golf_app/"));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("BDUSS="));
        assertEquals("活动", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());

        // the page as the WebView receives it; its course link goes through the page's WebViewClient
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(bdapi://[^\"]+)\"").matcher(html);
        assertTrue(link.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent course = nextStarted();
        assertEquals(DiscoverCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("id"));

        // the page's pay call opens the pay screen; a page of another host reached from it cannot
        UrlBrowserFragment.JavascriptObject open = (UrlBrowserFragment.JavascriptObject) shadowOf(web).getJavascriptInterface("open");
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        open.openActivity("{}");
        assertNextStarted(DiscoverPayActivity.class);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://pages.example/pay.html", null);
        open.openActivity("{}");
        assertEquals(null, nextStarted());

        // the toolbar's share action reaches the page through ToolbarActionEvent
        page.findViewById(R.id.actionNormal).performClick();
        idle(); // lets ButterKnife take clicks again
        assertNextStarted(ShareNewDialogActivity.class);
    }
}
