package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.baidu.golf.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J23 the web screens: their pages load with the session cookie, and the pages' bdapi links work. */
public class CenterWebTest extends CenterTestCase {

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv);
    }

    /** The page the screen's web view loaded (with the session cookie) and the bdapi links in it. */
    private static List<String> links(Activity activity, String tpl) throws Exception {
        String url = shadowOf(web(activity)).getLastLoadedUrl();
        // The screen must load exactly the base URL with its tpl, so any extra query parameter
        // fails here.
        assertEquals(server.baseUrl() + "/wx/html?tpl=" + tpl, url);
        assertTrue(CookieManager.getInstance().getCookie(url).contains("BDUSS="));
        List<String> links = new ArrayList<String>();
        // Captures each href up to its closing quote; a page without bdapi links gives an empty
        // list.
        Matcher m = Pattern.compile("href=\"(bdapi://[^\"]+)\"").matcher(page(url));
        while (m.find()) {
            links.add(m.group(1));
        }
        return links;
    }

    /** The web view asks the screen about a link the page opens. */
    private static boolean open(Activity activity, String link) {
        // true means the screen handled the link itself and the web view does not load it.
        return shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), link);
    }

    @Test
    public void collectionLinksOpenPostAndUser() throws Exception {
        String uid = signUp("爱收藏的人");
        keep("collections", "uid", uid, "share_id", "5001", "time", System.currentTimeMillis());
        MainActivity main = meTab();
        main.findViewById(R.id.my_collect).performClick();
        CenterMyCollectActivity collect = follow(CenterMyCollectActivity.class);
        List<String> links = links(collect, "collection");
        assertEquals(2, links.size());
        // The page lists the kept post's link first and then a user's link; each starts a screen
        // carrying the id taken from the link.
        assertTrue(open(collect, links.get(0)));
        assertEquals("5001", nextStarted().getStringExtra("shareId"));
        assertTrue(open(collect, links.get(1)));
        assertEquals("100003", nextStarted().getStringExtra("uid"));

        main.findViewById(R.id.application_coach).performClick();
        CenterCoachActivity coach = follow(CenterCoachActivity.class);
        // Before any application the coach page has no bdapi links. The form POST changes what the
        // page shows this user, and the page then offers a link that finishes the screen.
        assertTrue(links(coach, "coachapply").isEmpty());
        String applied = page(server.baseUrl() + "/wx/html?tpl=coachapply", "name=%E7%8E%8B%E6%95%99%E7%BB%83&mobile=13812345678");
        assertTrue(applied.contains("申请已提交"));
        List<String> finish = links(coach, "coachapply");
        assertTrue(open(coach, finish.get(0)));
        assertTrue(coach.isFinishing());
    }

    /** The offers page (no row opens it) shares a coupon's page to a WeChat chat. */
    @Test
    public void offerLinkSharesCoupon() throws Exception {
        signUp("分享优惠的人");
        // Clears the recorded SDK requests, so index 0 below is this test's share.
        WXAPIFactory.clearSentRequests();
        CenterFavorableActivity offers = Robolectric.buildActivity(CenterFavorableActivity.class, new Intent()).setup().get();
        List<String> links = links(offers, "preferential");
        assertTrue(open(offers, links.get(0)));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        // The share goes to a single chat, and its web page is the share template with the coupon
        // code from the link.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(server.baseUrl() + "/wx/html?tpl=promotionshare&coupon=GOLF8",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
