/*
 * Tests the footprint screens, built from raw page types by SkeletonUtils, against the test
 * server. Rounds are seeded straight through the golf service with blocking saves. Most tests
 * first move the stored user location with awayFromClubs; the one test that skips it gets the
 * nearby-club offer. Each test opens a page, waits for its |-joined text, clicks by text and
 * follows started intents into the next page. Server results are read back from its footprints
 * list and its call log, and map markers are compared as latitude,longitude strings.
 */
package com.baidu.golf.bundle.footprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.bean.SaveFootprintParam;
import com.baidu.golf.bundle.score.ScoreTestCase;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.skeleton.SkeletonActivity;
import com.baidu.skeleton.SkeletonUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J38: the footprint home (map and list), adding and editing a footprint, a club's footprints. */
@Config(qualifiers = "h2400dp")
public class FootprintTest extends ScoreTestCase {

    /**
     * These names must match the server's seeded club names exactly, since pages are checked by
     * their joined text.
     */
    static final String YALONG = "三亚亚龙湾高尔夫球会";
    static final String HUABIN = "北京华彬庄园高尔夫球会";
    static final String DONGDA = "鄂尔多斯东达高尔夫球会";
    /**
     * Written in the latitude,longitude text that positions() builds from a marker, so they
     * compare as strings.
     */
    static final String GUANGDONG = "23.1291,113.2644";
    static final String INNER_MONGOLIA = "40.8175,111.7656";

    /** Province markers with the zoomed-out map, club markers once a province is tapped, a club's menu; the list and its summary. */
    @Test
    public void mapShowsProvincesThenClubsAndList() throws Exception {
        signIn("walker");
        awayFromClubs();
        // Six rounds at five clubs, with GUANLAN played twice, give the 5 clubs and 6 rounds
        // checked below.
        save(GUANLAN, "2016-04-01", "82");
        save(GUANLAN, "2016-04-20", "88");
        save(SHAHE, "2016-05-01", "90");
        save(YALONG, "2016-02-01", "95");
        save(HUABIN, "2016-06-01", "85");
        save(DONGDA, "2016-07-01", "92");

        Activity home = open(SkeletonUtils.RawType.RT_FOOTPRINT_MAIN, null);
        // 5 clubs, 6 rounds, handicap 0.96 * (10 + 16 + 18 + 23 + 13 + 20) / 6
        awaitText(home, "5|去过的球场|6|打球次数|16.0|差点");
        String shown = texts(home);
        // The June HUABIN round must be listed above the GUANLAN round of April 20. That row shows
        // +16, which is 88 - 72.
        assertTrue(shown, shown.indexOf(HUABIN + "|2016-06-01") < shown.indexOf(GUANLAN + "|2016-04-20|+16|差点|88"));

        BaiduMap map = ((MapView) home.findViewById(R.id.mapView)).getMap();
        // Five clubs give four province markers. GUANLAN and SHAHE share the GUANGDONG marker, as
        // the two club markers found after tapping it show.
        await("province markers", () -> positions(map).size() == 4);
        assertEquals("[" + GUANGDONG + ", 20.0174,110.3492, " + INNER_MONGOLIA + ", 39.9042,116.4074]", positions(map).toString());
        // a large province: the map moves there at zoom 6, still by province; the tapped one stays on top
        int globals = calls("footprint", "mapGlobal").size();
        map.performMarkerClick(marker(map, INNER_MONGOLIA));
        Marker before = map.getMarkers().get(0);
        await("the provinces again", () -> calls("footprint", "mapGlobal").size() > globals && map.getMarkers().get(0) != before);
        assertEquals(6f, map.getMapStatus().zoom, 0.01);
        // The tapped province is drawn last, so it is the last marker in the list.
        assertEquals(INNER_MONGOLIA, positions(map).get(positions(map).size() - 1));

        map.performMarkerClick(marker(map, GUANGDONG));
        await("club markers", () -> positions(map).contains("22.7012,114.0823") && positions(map).contains("22.5318,113.9712"));
        // Tapping a province that holds clubs shows the club markers at zoom 8.
        assertEquals(8f, map.getMapStatus().zoom, 0.01);
        map.performMarkerClick(marker(map, "22.7012,114.0823"));
        View menu = popup().getContentView();
        // The club menu lists that club's rounds newest first, each as its gross score and date,
        // followed by the more link.
        assertEquals(GUANLAN + "|>|总杆 88|2016-04-20|总杆 82|2016-04-01|更多|>", texts(menu));
        click(menu, "总杆 88");
        assertEquals(R.raw.raw_score_card_detail, rawOf(nextStarted()));
        // The marker is tapped again so that a menu is shown for the more link.
        map.performMarkerClick(marker(map, "22.7012,114.0823"));
        click(popup().getContentView(), "更多");
        Intent more = nextStarted();
        assertEquals(R.raw.raw_footprint_card_list, rawOf(more));
        assertEquals(GUANLAN, more.getStringExtra("EXTRA_CLUB_TITLE"));
    }

    /**
     * Near a club without a footprint today the home offers one; its detail (no score yet) can be
     * edited: the score replaces that footprint. A new footprint takes the nearby club, or the one picked.
     */
    @Test
    public void autoAddThenEditAndAddFootprint() throws Exception {
        signIn("rambler");
        Activity home = open(SkeletonUtils.RawType.RT_FOOTPRINT_MAIN, null);
        // Without awayFromClubs, the home finds the user near GUANLAN and offers to add today's
        // footprint.
        await("the offer", () -> ShadowDialog.getLatestDialog() != null);
        confirmDialog("你正在" + GUANLAN + "附近，要为今天添加一条足迹吗？");
        // Today's date in the yyyy-MM-dd form that the page shows.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        awaitText(home, GUANLAN + "|" + today);
        assertEquals(1, mine().size());

        click(home, GUANLAN);
        Activity detail = followPage(R.raw.raw_score_card_detail);
        awaitText(detail, "修改成绩");
        // tap sends a real touch. The comment item must answer with a dialog, which is dismissed
        // before going on.
        tap(detail.findViewById(R.id.itemComment));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(detail, "修改成绩");
        Activity edit = followPage(R.raw.raw_footprint_edit);
        awaitText(edit, GUANLAN + "|日期|>|" + today);
        score(edit).setText("86");
        click(edit, "保存");
        await("the replace question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // Saving a score for the same club and day asks whether to replace. Confirming must keep
        // one footprint with gross 86, handicap +14 (86 - 72) and merge_order 1.
        confirmDialog("这一天在该球场已有足迹，要替换它吗？");
        await("saved", edit::isFinishing);
        assertEquals(1, mine().size());
        assertEquals("86|+14", mine().get(0).getString("gross_score") + "|" + mine().get(0).getString("handicap"));
        assertEquals("1", last(calls("footprint", "save")).getString("merge_order"));

        // The add page starts with the nearby club GUANLAN preset; tapping that name opens the
        // club picker.
        home.findViewById(R.id.actionAddFootprint).performClick();
        Activity add = followPage(R.raw.raw_footprint_edit);
        awaitText(add, GUANLAN);
        tap(find(add.getWindow().getDecorView(), GUANLAN));
        Intent selectIntent = nextStarted();
        Activity select = Robolectric.buildActivity(SkeletonActivity.class, selectIntent).setup().get();
        awaitText(select, SHAHE);
        click(select, SHAHE);
        // The picker's result is delivered to the add page by hand, because the two activities are
        // built separately.
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        awaitText(add, SHAHE);
        score(add).setText("91");
        click(add, "保存");
        await("added", add::isFinishing);
        assertEquals(2, mine().size());
        JSONObject sent = last(calls("footprint", "save"));
        // A new footprint is sent with merge_order 0 and no _id. fastjson's getString returns null
        // for the absent key, which joins as the text null.
        assertEquals("0|null|91", sent.getString("merge_order") + "|" + sent.getString("_id") + "|" + sent.getString("gross_score"));
    }

    /** A club's footprints: the count, the next page on a pull from the end, a swiped row deleted. */
    @Test
    public void clubFootprintsPageAndDelete() throws Exception {
        signIn("regular");
        awayFromClubs();
        // Sixteen rounds on March 1 to 16 with gross 71 to 86. That is more than the first page
        // shows, so the oldest day stays missing until the next page loads.
        for (int day = 1; day <= 16; day++) {
            save(GUANLAN, String.format("2016-03-%02d", day), String.valueOf(70 + day));
        }
        Intent extras = new Intent().putExtra("EXTRA_CLUB_TITLE", GUANLAN);
        Activity page = open(SkeletonUtils.RawType.RT_FOOTPRINT_CARD_LIST, extras);
        awaitText(page, GUANLAN + "|共 16 次");
        assertTrue(!texts(page).contains("2016-03-01"));

        // Pulling from the end loads the next page. March 1 then shows gross 71 and handicap -1
        // (71 - 72).
        pullUp(page.findViewById(R.id.pullToRefresh));
        awaitText(page, GUANLAN + "|2016-03-01|-1|差点|71");

        ArrayList<View> deletes = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(deletes, "删除", View.FIND_VIEWS_WITH_TEXT);
        // The first delete button belongs to the newest row, March 16, which must be gone after
        // confirming.
        deletes.get(0).performClick();
        confirmDialog("确定删除这条足迹吗？");
        awaitText(page, "共 15 次");
        assertEquals(15, mine().size());
        assertTrue(!texts(page).contains("2016-03-16"));
    }

    /** The delayed refresh of the home does not run once the page is gone. */
    @Test
    public void noRefreshAfterTheMapIsGone() throws Exception {
        signIn("leaver");
        awayFromClubs();
        SkeletonUtils.startFrameActivity(RuntimeEnvironment.getApplication(), SkeletonUtils.RawType.RT_FOOTPRINT_MAIN,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The page is built from the captured start intent and then taken through pause, stop and
        // destroy before its delayed refresh can fire.
        ActivityController<SkeletonActivity> controller = Robolectric.buildActivity(SkeletonActivity.class, nextStarted()).setup();
        controller.pause().stop().destroy();
        int searches = calls("footprint", "search").size();
        // Advances the main looper by 2 seconds so any delayed refresh would fire, then sleeps so
        // a request on another thread would have time to reach the server log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertEquals(searches, calls("footprint", "search").size());
    }

    private static EditText score(Activity edit) {
        // Finds the label 总杆数 and takes the itemText field from the same parent row.
        return (EditText) ((View) find(edit.getWindow().getDecorView(), "总杆数").getParent()).findViewById(R.id.itemText);
    }

    private static void awayFromClubs() {
        // The same coordinates as GUANGDONG.
        SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).saveUserLocation("23.1291,113.2644");
    }

    private static void save(String club, String date, String gross) {
        // Posts straight to the server through the service's observable and blocks for the first
        // answer, so the round exists before any page opens.
        HttpRequestManager.getGolfService().doSaveFootprint(HttpRequestParam.toJson(
                new SaveFootprintParam(club, date, gross, null))).toBlocking().first();
    }

    /** This user's footprints kept by the server. */
    private static List<JSONObject> mine() {
        // Keeps only the entries whose uid equals the signed-in user's id.
        List<JSONObject> out = new ArrayList<>();
        for (Object o : server.list("footprints")) {
            if (((JSONObject) o).getString("uid").equals(SharePreferencesUtils.getInstance().getUserId())) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static JSONObject last(List<JSONObject> items) {
        // An empty list throws IndexOutOfBoundsException.
        return items.get(items.size() - 1);
    }

    private static List<String> positions(BaiduMap map) {
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Joins the two doubles' text, so a position reads exactly like the constants, for
            // example 22.7012,114.0823.
            out.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return out;
    }

    private static Marker marker(BaiduMap map, String position) {
        for (Marker marker : map.getMarkers()) {
            if (position.equals(marker.getPosition().latitude + "," + marker.getPosition().longitude)) {
                return marker;
            }
        }
        // The error lists every marker position to show what the map did draw.
        throw new AssertionError("no marker at " + position + " in " + positions(map));
    }

    /** Drags the list up from its end, as a finger does. */
    private static void pullUp(View view) {
        // Presses 10 px above the bottom, makes ten moves 40 px and 10 ms apart, and releases 400
        // px higher at 200 ms. The main looper then runs 50 ms so the release is handled.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
