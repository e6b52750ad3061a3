/*
 * Robolectric tests of the video news flow and its web assets. The first opens the first tile's
 * news list and then a row's detail. It feeds the page's load_finish message through the WebView
 * client and parses the JSON that is passed to setContent. The second reads the day and night HTML
 * assets, checks that both load the shared script and stylesheet, and checks that only the night
 * page carries the dark colour.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.golf.widget.ListViewRefreshWrap;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J14: a top tile opens the news of its class; a row opens the detail page, which gets the news by setContent. */
public class VideoNewsTest extends GolfTestCase {

    @Test
    public void tileOpensNewsListAndDetailReceivesTheNews() throws Exception {
        ListView index = VideoTeachTest.openIndex();
        // The first index row holds the class tiles; its first tile opens the 规则解读 class.
        index.getAdapter().getView(0, null, index).findViewById(R.id.first).performClick();
        VideoInformListActivity list = Robolectric.buildActivity(VideoInformListActivity.class, nextStarted()).setup().get();
        assertEquals("规则解读", VideoTeachTest.text(list.getWindow().getDecorView(), R.id.title));
        ListView rows = ((ListViewRefreshWrap) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitUntil("news", () -> rows.getAdapter().getCount() == 3);      // header image + the class's 2 news
        // Position 2 is the class's second news item, after the header image at 0.
        View second = rows.getAdapter().getView(2, null, rows);
        assertEquals("不可打球的三种补救方法", VideoTeachTest.text(second, R.id.itemTitle));

        rows.performItemClick(second, 2, 2);
        VideoInformDetailActivity detail = Robolectric.buildActivity(VideoInformDetailActivity.class, nextStarted()).setup().get();
        WebView web = detail.findViewById(R.id.wv);
        assertEquals("file:///android_asset/golfvideodetail/golfnews.html", shadowOf(web).getLastLoadedUrl());
        String info = URLEncoder.encode("{\"action\":\"load_finish\",\"args\":{}}", "UTF-8");
        // The client must consume this URL, returning true, and answer by loading a javascript:
        // URL that calls setContent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdapi://hybrid?info=" + info));
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setContent(") && js.endsWith(");"));
        // Stripping the prefix and the trailing ); leaves the JSON argument.
        JSONObject news = JSON.parseObject(js.substring("javascript:setContent(".length(), js.length() - 2));
        assertEquals("9002", news.getString("nid"));
        assertEquals("不可打球的三种补救方法", news.getString("title"));
        assertEquals(1, news.getJSONArray("content").size());
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("golfvideodetail/" + name)) {
            // readAllBytes reads the whole asset, and try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void dayAndNightPagesShareOneScriptAndKeepOnlyTheirColours() throws Exception {
        String script = asset("golfnews.js");
        assertTrue(script.contains("function setContent(obj)") && script.contains("notifyApp('load_finish'"));
        for (String page : new String[] {"golfnews.html", "golfnews-night.html"}) {
            String html = asset(page);
            assertTrue(page, html.contains("<script src=\"golfnews.js\"></script>") && html.contains("href=\"golfnews.css\""));
            // Neither page may hold inline functions or font sizes, so script and sizing live only
            // in the shared files.
            assertFalse(page, html.contains("function ") || html.contains("font-size"));
        }
        // The colour #1B1B1B appears only in the night page.
        assertFalse(asset("golfnews.html").contains("#1B1B1B"));
        assertTrue(asset("golfnews-night.html").contains("#1B1B1B"));
    }
}
