/*
 * Checks that sending the sign-in screen to the background records one usage-duration log on the
 * test server. The test counts the existing "instant_log" entries, runs the activity through
 * setup, pause and stop, and waits for exactly one more entry. It then checks that entry's action,
 * its product header and a time of at least the 20 ms slept.
 */
package com.baidu.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.activity.LoginGeneralActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J5: going to the background posts the usage time. */
public class UsageLogTest extends GolfTestCase {

    @Test
    public void backgroundPostsUsageDuration() throws Exception {
        // Counting first lets the test ignore logs that earlier tests left on the server, and find
        // the new entry at index before.
        final int before = server.list("instant_log").size();
        ActivityController<LoginGeneralActivity> controller =
                Robolectric.buildActivity(LoginGeneralActivity.class).setup();
        Thread.sleep(20);
        controller.pause().stop();
        waitUntil("usage log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.list("instant_log").size() == before + 1;
            }
        });
        JSONObject log = server.list("instant_log").getJSONObject(before);
        assertEquals("user_app_duration", log.getJSONObject("log").getString("act"));
        assertEquals("golf_app", log.getJSONObject("head").getString("pd"));
        assertTrue(Long.parseLong(log.getJSONObject("log").getJSONObject("data").getString("time")) >= 20);
    }
}
