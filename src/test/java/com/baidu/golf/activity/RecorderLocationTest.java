/*
 * Robolectric tests of the place picker opened from the video publish form. The first saves a city
 * and position in preferences and checks that the picker is started for a result with that city.
 * It then types a query and reads the last suggestion request from the test server's log to check
 * the query, region and location sent. The second points the golf.server property at a local
 * HttpServer and checks the keys of the first suggestion request and their order.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.golf.bean.LocationInfo;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J16: the place picker asks the place suggestion with the user's city and position; a pick returns to the form. */
public class RecorderLocationTest extends GolfTestCase {

    private static ListView rows(Activity picker) {
        return ((ListViewRefreshWrap) picker.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static String name(ListView rows, int i) {
        // Each adapter item is a LocationInfo, and its name field is what the row shows.
        return ((LocationInfo) rows.getAdapter().getItem(i)).name;
    }

    @Test
    public void typingSuggestsPlacesAndAPickReturnsToTheForm() throws Exception {
        // The saved city and position must come back as the region and location of the picker's
        // suggestion request.
        SharePreferencesUtils sp = SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.saveUserCity("北京");
        sp.saveUserLocation("39.99,116.31");
        RecorderBoradCastActivity form = VideoPublishTest.openForm(VideoPublishTest.draft("swing.mp4"));
        form.findViewById(R.id.recorder_location).performClick();
        // The form starts the picker for a result, and the city from preferences travels as the
        // location extra.
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("北京", open.intent.getStringExtra("location"));

        RecorderLocationActivity picker = Robolectric.buildActivity(RecorderLocationActivity.class, open.intent).setup().get();
        ListView rows = rows(picker);
        waitUntil("places of the city", () -> rows.getAdapter().getCount() == 4);   // the city itself + 3 places
        assertEquals("北京", name(rows, 0));
        ((EditText) picker.findViewById(R.id.recorder_search_location)).setText("高尔夫俱乐部");
        // The typed query replaces the city's list with 3 rows. Names are checked at positions 1
        // and 2.
        waitUntil("places of the query", () -> rows.getAdapter().getCount() == 3);
        assertEquals("北京万柳高尔夫俱乐部", name(rows, 1));
        assertEquals("上海佘山国际高尔夫俱乐部", name(rows, 2));
        // server.log(null) returns the logged requests; the last one is the suggestion request for
        // the typed text.
        JSONArray log = server.log(null);
        JSONObject asked = log.getJSONObject(log.size() - 1);
        assertEquals("高尔夫俱乐部", asked.getString("query"));
        assertEquals("北京", asked.getString("region"));
        assertEquals("39.99,116.31", asked.getString("location"));

        // A click on a place row finishes the picker. receiveResult then hands the picker's result
        // code and intent to the form, which must show the picked name.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京万柳高尔夫俱乐部", VideoTeachTest.text(form.getWindow().getDecorView(), R.id.recorder_location));
    }

    @Test
    public void searchGoesToTheConfiguredHostWithEachKeyOnce() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
        HttpServer places = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        places.createContext("/place/v2/suggestion", ex -> {
            // The raw query is kept undecoded so key order can be checked. The list is
            // copy-on-write because the handler runs on the server's thread.
            queries.add(ex.getRequestURI().getRawQuery());
            // Status 0 with an empty result gives the picker a well-formed reply with no places.
            byte[] body = "{\"status\":0,\"message\":\"ok\",\"result\":[]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        places.start();
        // The property is changed only around setup, so the picker must read the base by then. The
        // old value is restored in finally.
        String base = System.getProperty("golf.server");
        System.setProperty("golf.server", "http://127.0.0.1:" + places.getAddress().getPort());
        try {
            Robolectric.buildActivity(RecorderLocationActivity.class, new Intent().putExtra("location", "万柳")).setup();
        } finally {
            System.setProperty("golf.server", base);
        }
        waitUntil("search", () -> !queries.isEmpty());
        places.stop(0);
        List<String> keys = new ArrayList<>();
        // Keys are collected in request order. The expected list checks that each key appears
        // once, in this order.
        for (String pair : queries.get(0).split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
            if (pair.startsWith("query=")) {
                // substring(6) drops the six characters of query= before decoding.
                assertEquals("万柳", URLDecoder.decode(pair.substring(6), "UTF-8"));
            }
        }
        assertEquals(List.of("output", "ak", "query", "region", "location"), keys);
    }
}
