/*
 * Checks the home tab fed by the test server. The city comes from the golf.location system
 * property or from the city picker, and it decides which banners and rows load. The shortcut
 * buttons start their screens, and when the server stays silent for 5 seconds the home shown last
 * is read back. Cities are told apart by banner count and a row text each: Shanghai has one
 * banner, Beijing two.
 */
package com.baidu.golf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.activity.VideoTeachActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J6: the home tab: the city from the location or the picker, its banners and rows; shortcuts, feedback. */
public class HomePageGolfTest extends FeedTestCase {

    private static HomePageGolfFragment home(MainActivity main) {
        return (HomePageGolfFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    private static int banners(View root) {
        return ((ViewPager) root.findViewById(R.id.vp)).getAdapter().getCount();
    }

    @Test
    public void locatedOrPickedCityFillsTheTabAndShortcutsOpen() throws Exception {
        // Latitude, longitude and city name; the tab shows the name without its trailing 市, and
        // the start report carries the second value as point_x.
        System.setProperty("golf.location", "31.23,121.47,上海市");
        View root = home(signUpAndOpenMain("homer")).getView();
        TextView city = (TextView) root.findViewById(R.id.home_address);
        ListView list = list(root);
        waitUntil("Shanghai rows", () -> banners(root) == 1
                && rows(list).toString().contains("云南春城 4 晚 5 场|含酒店与早餐|¥|8280|"));
        assertEquals("上海", city.getText().toString());
        waitUntil("start reported", () -> kept("report", "app_start", "\"point_x\":\"121.47\""));

        city.performClick();
        ListView picker = (ListView) root.findViewById(R.id.home_service_city);
        assertEquals("北京", picker.getAdapter().getItem(0));
        // Picking the first entry, Beijing, reloads banners and rows and hides the picker bar.
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        waitUntil("Beijing rows", () -> banners(root) == 2 && rows(list).toString().contains("京津冀业余联赛"));
        assertEquals("北京", city.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.home_bar_service_city).getVisibility());

        root.findViewById(R.id.first).performClick();
        // These shortcuts start intents matched only by a word in their URI; the third opens
        // VideoTeachActivity directly.
        assertTrue(nextStarted().toUri(0).contains("golfapp"));
        root.findViewById(R.id.second).performClick();
        assertTrue(nextStarted().toUri(0).contains("golfpack"));
        root.findViewById(R.id.third).performClick();
        assertNextStarted(VideoTeachActivity.class);
        root.findViewById(R.id.four).performClick();
        assertTrue(nextStarted().toUri(0).contains("event"));
        root.findViewById(R.id.advice_reback).performClick();
        assertEquals("意见反馈：此版本暂不收集反馈", lastToast());
    }

    /** With no answer within 5 s the city, banners and rows kept in the accounts table show. */
    @Test
    public void cachedHomeShowsWhenServerIsSilentFor5s() throws Exception {
        System.setProperty("golf.location", "39.91,116.40,北京市");
        MainActivity first = signUpAndOpenMain("cached");
        ListView firstList = list(home(first).getView());
        waitUntil("live rows", () -> rows(firstList).toString().contains("京津冀业余联赛"));
        // Finishing the first screen leaves the Beijing home as the last one seen before the
        // silent start.
        first.finish();

        System.setProperty("golf.location", "31.23,121.47,上海市");
        View root;
        // Holding the server's lock keeps it from answering while the new screen starts; the live
        // Shanghai answer can come only after the block.
        synchronized (server) { // the server answers nothing meanwhile
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(first, MainActivity.class)).setup().get();
            root = home(main).getView();
            ListView list = list(root);
            // At 4.9 s nothing cached shows yet; another 0.2 s passes the 5 s limit, so the
            // Beijing city, two banners and rows appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertFalse(rows(list).toString().contains("京津冀业余联赛"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitUntil("cached rows", () -> rows(list).toString().contains("京津冀业余联赛"));
            assertEquals("北京", ((TextView) root.findViewById(R.id.home_address)).getText().toString());
            assertEquals(2, banners(root));
        }
        ListView list = list(root);
        // After the lock is released, the live answer replaces the cached home with Shanghai's.
        waitUntil("live rows", () -> rows(list).toString().contains("云南春城"));
        assertEquals("上海", ((TextView) root.findViewById(R.id.home_address)).getText().toString());
    }
}
