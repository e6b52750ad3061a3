/*
 * Drives the coach detail web screen, opened from a bare host activity with an empty share link.
 * It checks the loaded URL, the golf_app/ marker in the user agent and the title. It then feeds
 * the page's own bdapi and tel links to the screen's WebViewClient and expects it to take over
 * both, the tel one as a dial intent. Sharing must point at the page URL plus type=share, and back
 * with no page history must start the sign-in landing and finish the screen.
 */
package com.baidu.golf.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.golf.R;
import com.baidu.golf.activity.CoachDetailWebView;
import com.baidu.golf.activity.LoginGeneralActivity;
import com.baidu.golf.activity.ShareNewDialogActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J32: the coach page of the splash ad: its links, its share and the way on. */
public class CoachPageTest extends DiscoverTestCase {

    @Test
    public void coachPageAnswersLinksSharesAndGoesOn() throws Exception {
        String path = "/wx/html?tpl=coachdetail&coach_id=7";
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the ad's share link; leaving it empty is what makes the share below
        // fall back to the page's own URL.
        CoachDetailWebView.startActivity(splash, "王建国", server.baseUrl() + path, ""); // an ad without share_url
        CoachDetailWebView coach = follow(CoachDetailWebView.class);
        WebView web = (WebView) coach.findViewById(R.id.wv);
        assertEquals(server.baseUrl() + path, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("golf_app/"));
        assertEquals("王建国", text(coach, R.id.title));

        String html = get(path);
        // Both links are read from the served HTML, so the checks follow whatever the template
        // emits; find() must succeed on both before group(1) is read below.
        Matcher loaded = Pattern.compile("location.href = \"(bdapi://[^\"]+)\"").matcher(html);
        Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(html);
        assertTrue(loaded.find() && tel.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, loaded.group(1)));
        assertTrue(client.shouldOverrideUrlLoading(web, tel.group(1)));
        Intent dial = nextStarted();
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-64661234", dial.getDataString());

        // with no share_url from the ad, the share links to this coach's page
        coach.findViewById(R.id.share).performClick();
        Intent share = nextStarted();
        assertEquals(ShareNewDialogActivity.class.getName(), share.getComponent().getClassName());
        // The expected link is the loaded URL with &type=share appended, and the next line checks
        // that the server answers that URL with a page naming the coach.
        assertEquals(server.baseUrl() + path + "&type=share", share.getStringExtra(ShareNewDialogActivity.EXTRA_SHARE_LINK));
        assertTrue(get(path + "&type=share").contains("王建国"));

        // back with no page history goes on as the splash would: signed out, to the sign-in landing
        coach.findViewById(R.id.back).performClick();
        assertEquals(LoginGeneralActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(coach.isFinishing());
    }
}
