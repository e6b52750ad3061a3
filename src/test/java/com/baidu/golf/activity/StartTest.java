package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.IApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts, and the splash leads on by launch count and sign-in state. */
public class StartTest extends GolfTestCase {

    private WelcomeActivity runSplash() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static void markLaunched() {
        RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE)
                .edit().putInt("count", 1).commit();
    }

    @Test
    public void firstLaunchPlaysGuideThenLanding() {
        assertNotNull(IApplication.appHeaderInfo);
        assertSame(IApplication.TypeFacePingRegular, Typeface.MONOSPACE);

        runSplash();
        assertNextStarted(GuideActivity.class);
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
}
