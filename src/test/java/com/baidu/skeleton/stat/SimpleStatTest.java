/*
 * Checks the stats path. insertSimpleStat stores a row and starts SimpleStatService with the
 * upload action. The test runs each captured service intent by hand, then reads the server's
 * report list and the table's row count. Reports are counted from a baseline taken first, so
 * reports left by other tests do not count.
 */
package com.baidu.skeleton.stat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.dbutils.OrmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J36: a stats event is kept in the stats table, sent by SimpleStatService, then deleted. */
public class SimpleStatTest extends GolfTestCase {

    @Test
    public void eventIsStoredSentAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The baseline is taken because the server's list may already hold reports from earlier
        // tests.
        int before = server.list("report").size();
        SimpleStatHelper.insertSimpleStat(app, "200002", "资讯详情-分享");
        assertEquals(1, OrmUtils.getInstance(app).count(SimpleStatEntity.class));

        // Robolectric only records the service start, so the test runs it itself on the next
        // lines.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SimpleStatService.class.getName(), start.getComponent().getClassName());
        // The start intent carries exactly one action, the upload.
        assertArrayEquals(new int[] {SimpleStatHelper.ACTION_STAT_UPLOAD}, start.getIntArrayExtra("EXTRA_ACTIONS"));
        // handleIntent runs the service's work on this thread, so the upload and the delete have
        // finished when it returns.
        Robolectric.buildIntentService(SimpleStatService.class, start).create().handleIntent();

        assertEquals(before + 1, server.list("report").size());
        // The new report sits right after the baseline, at index before.
        JSONObject report = server.list("report").getJSONObject(before);
        assertEquals("golf", report.getJSONObject("head").getString("appName"));
        assertEquals("200002", report.getJSONArray("data").getJSONObject(0).getString("eventId"));
        assertEquals(0, OrmUtils.getInstance(app).count(SimpleStatEntity.class));

        // the next batch follows; it is empty, so nothing more is sent
        Intent next = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(SimpleStatService.class, next).create().handleIntent();
        assertEquals(before + 1, server.list("report").size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void batchesOfFiftyIdsFollowUntilTheTableIsEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int before = server.list("report").size();
        // Sixty events with ids "200010" to "200069".
        for (int i = 0; i < 60; i++) {
            SimpleStatHelper.insertSimpleStat(app, "2000" + (10 + i), "事件" + i);
        }
        SimpleStatHelper.insertSimpleStat(app, "", "没有事件号的事件不记"); // dropped
        // 60, not 61: the event with an empty id was not stored.
        assertEquals(60, OrmUtils.getInstance(app).count(SimpleStatEntity.class));
        Intent start = shadowOf(app).getNextStartedService();
        // This drains any further queued starts, so only the chain that grows from the first
        // intent is run.
        while (shadowOf(app).getNextStartedService() != null) {
            // one upload at a time here
        }
        // Each run may start the next batch; the loop follows those intents until none is queued.
        for (Intent next = start; next != null; next = shadowOf(app).getNextStartedService()) {
            Robolectric.buildIntentService(SimpleStatService.class, next).create().handleIntent();
        }
        // ids 1..49 fill the window [0, 50), then [49, 99) holds the other 11
        assertEquals(before + 2, server.list("report").size());
        // 49 plus 11 is all 60 stored events, sent as two reports.
        assertEquals(49, server.list("report").getJSONObject(before).getJSONArray("data").size());
        assertEquals(11, server.list("report").getJSONObject(before + 1).getJSONArray("data").size());
        assertEquals(0, OrmUtils.getInstance(app).count(SimpleStatEntity.class));

        // an upload has just happened: a new event waits for the hour or for 200 more
        SimpleStatHelper.insertSimpleStat(app, "200099", "稍后上报");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
