/*
 * Robolectric tests of app start. The splash runs for two seconds of main-looper time and must
 * then finish. The next started activity depends on the launch count kept in the count preferences
 * and on whether a user is registered. The last test checks that the cover fetched at start is
 * saved, then opens the link splash and follows its detail button to the coach page.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.utils.SharePreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts, and the splash leads on by launch count and sign-in state. */
public class StartTest extends GolfTestCase {

    private WelcomeActivity runSplash() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling the main looper for 2000 ms runs the splash's delayed step, after which the
        // splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static void markLaunched() {
        // A count of 1 marks an earlier launch, so the splash skips the guide. commit writes
        // synchronously, before the splash reads the count.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE)
                .edit().putInt("count", 1).commit();
    }

    @Test
    public void firstLaunchPlaysGuideThenLanding() {
        assertNotNull(IApplication.appHeaderInfo);
        // The regular typeface must be the very MONOSPACE instance in this environment.
        assertSame(IApplication.TypeFacePingRegular, Typeface.MONOSPACE);

        runSplash();
        assertNextStarted(GuideActivity.class);
        // The first launch raises the stored count from 0 to 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).getInt("count", 0));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(com.baidu.golf.R.id.jump).performClick();
        assertNextStarted(LoginGeneralActivity.class);
    }

    @Test
    public void laterLaunchSignedOutOpensLanding() {
        markLaunched();
        runSplash();
        assertNextStarted(LoginGeneralActivity.class);
    }

    @Test
    public void laterLaunchSignedInOpensMainTabs() throws Exception {
        register("starter", "secret");
        markLaunched();
        runSplash();
        assertNextStarted(MainActivity.class);
    }

    /** J32: a start keeps the server's cover; the next link-opened splash shows it and opens the coach page. */
    @Test
    public void startKeepsCoverThatLinkSplashShows() throws Exception {
        // Start-up fetches the cover and saves version 1. The request itself sent version 0, the
        // value before any cover was kept.
        waitUntil("the cover", () -> "1".equals(SharePreferencesUtils.getInstance().getCoverVersion()));
        assertEquals("0", server.log("get_cover").getJSONObject(server.log("get_cover").size() - 1).getString("version"));
        markLaunched();
        // The param value is a URL-encoded empty JSON object, {}.
        WelcomeAdActivity splash = Robolectric.buildActivity(WelcomeAdActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("golf://open?param=%7B%7D"))).setup().get();
        // The texts start with a countdown from 1 to 5 and 跳过, then the detail label and the app
        // name, joined by |.
        assertTrue(texts(splash.getWindow().getDecorView()).matches("[1-5] 跳过\\|查看详情\\|" + splash.getString(R.string.app_name)));
        waitUntil("the cover picture", () -> ((ImageView) splash.findViewById(R.id.cover)).getDrawable() != null);
        splash.findViewById(R.id.check_detail).performClick();
        assertEquals("王建国", text(follow(CoachDetailWebView.class), R.id.title));
    }
}
