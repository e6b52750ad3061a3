/*
 * Tests the discover tab of the main screen. A location given as a system property picks the city,
 * and the city picks the course list and the ad pager. Picking another city in the picker reloads
 * both and replaces the ad scroll timer, whose first tick already turns a page. An ad opens the
 * in-app browser and a course opens its detail. The booking and mall pages are checked for URL and
 * user agent, the mall also as a tab of its own, and the banner search for code 0 and two banners.
 */
package com.baidu.golf.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.DiscoverBookActivity;
import com.baidu.golf.activity.DiscoverCourseDetailActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.bean.BannerSearchParam;
import com.baidu.golf.bean.BannerSearchResponse;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.fragment.DiscoverFragment;
import com.baidu.golf.layout.DiscoverHeaderLayout;
import com.baidu.golf.mall.activity.MallActivity;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.skeleton.SkeletonActivity;

import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J27 the discover tab (city, ads, courses), J28 the booking and mall pages. */
public class DiscoverTabTest extends DiscoverTestCase {

    private static MainActivity openTab(int tab) {
        // MainActivity opens on the tab held in the static IApplication.curTab, so it is set
        // before the screen is built.
        IApplication.curTab = tab;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView courses(DiscoverFragment tab) {
        return ((ListViewRefreshWrap) tab.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static ListAdapter rows(ListView list) {
        // The cast assumes the list carries headers, which the ad header gives it.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ViewPager ads(ListView list) {
        // Goes through the header views looking for the DiscoverHeaderLayout and returns its
        // pager; the test fails when none is found.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getHeadersCount(); i++) {
            View header = adapter.getView(i, null, list);
            if (header instanceof DiscoverHeaderLayout) {
                return (ViewPager) header.findViewById(R.id.vp);
            }
        }
        throw new AssertionError("no ad header");
    }

    private static String title(ListView list, int row) {
        // Joins the row's class title and detail text with a space: the course name, then its term
        // and the places left.
        View view = rows(list).getView(row, null, list);
        return ((TextView) view.findViewById(R.id.clazz_title)).getText() + " "
                + ((TextView) view.findViewById(R.id.detail)).getText();
    }

    @Test
    public void locationThenPickedCityChooseCoursesAndAds() throws Exception {
        // golf.location holds latitude, longitude and city name; this Shanghai point maps to city
        // id 2, with one course and one ad.
        System.setProperty("golf.location", "31.230,121.470,上海市");
        MainActivity main = openTab(1);
        final DiscoverFragment tab = (DiscoverFragment) main.getSupportFragmentManager().findFragmentByTag("discover");
        final ListView list = courses(tab);
        waitUntil("Shanghai courses", () -> rows(list).getCount() == 1);
        assertEquals("上海佘山挥杆进阶课 第7期 · 剩余名额10个", title(list, 0));
        assertEquals("上海", ((TextView) tab.getView().findViewById(R.id.home_address)).getText().toString());
        assertEquals("2", SharePreferencesUtils.getInstance().getCityLocation().cityId);
        assertEquals(1, ads(list).getAdapter().getCount());
        // Kept so the check below can show that switching city shuts this timer down.
        ScheduledExecutorService firstTimer = tab.scheduledExecutorService;

        // the picker lists the server's cities; picking Beijing loads its courses and ads
        tab.getView().findViewById(R.id.home_address).performClick();
        ListView cities = (ListView) tab.getView().findViewById(R.id.home_service_city);
        // The picker lists three cities; item 0 is Beijing, city id 1, with two courses and two
        // ads.
        assertEquals(3, cities.getAdapter().getCount());
        cities.performItemClick(null, 0, 0);
        waitUntil("Beijing courses", () -> rows(list).getCount() == 2);
        assertEquals("北京朝阳高尔夫入门班 第12期 · 剩余名额8个", title(list, 0));
        assertEquals("1", SharePreferencesUtils.getInstance().getCityLocation().cityId);

        // one scroll timer at a time, and its first tick already moves on a page
        final ViewPager ads = ads(list);
        assertEquals(2, ads.getAdapter().getCount());
        assertTrue(firstTimer.isShutdown());
        assertFalse(tab.scheduledExecutorService.isShutdown());
        // Polls for up to 3 seconds, calling idle() between short sleeps, until the pager leaves
        // page 0; the first tick must land it on page 1.
        long end = System.currentTimeMillis() + 3000;
        while (ads.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, ads.getCurrentItem());

        // an ad opens the in-app browser on its page; a course opens its detail
        ((View) ads.getAdapter().instantiateItem(ads, 0)).performClick();
        Intent browser = nextStarted();
        assertEquals(SkeletonActivity.class.getName(), browser.getComponent().getClassName());
        // An ad links to the carousel template with its id on the test server.
        assertEquals(server.baseUrl() + "/wx/html?tpl=carousel&id=1", browser.getStringExtra("intent_extra_url"));
        // performItemClick positions include the headers, so headers + 1 is the second course row,
        // which opens class id 4.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextStarted();
        assertEquals(DiscoverCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("id"));
    }

    @Test
    public void bookingAndMallPagesLoadWithAgentAndLocation() throws Exception {
        System.setProperty("golf.location", "39.915,116.404,北京市");
        MainActivity main = openTab(1);
        DiscoverFragment tab = (DiscoverFragment) main.getSupportFragmentManager().findFragmentByTag("discover");
        final ListView list = courses(tab);
        waitUntil("courses", () -> rows(list).getCount() == 2);
        // The ad pager sits two levels below the header layout, so its grandparent is the header
        // that also holds the booking and mall entries.
        View header = (View) ads(list).getParent().getParent();

        header.findViewById(R.id.first).performClick();
        WebView book = (WebView) follow(DiscoverBookActivity.class).findViewById(R.id.wv);
        // The booking URL carries city id 1 and the point from 39.915,116.404 as point_x for
        // longitude and point_y for latitude.
        assertEquals(UrlBrowserUtils.URL_BOOK + "?city_id=1&point_x=116.404&point_y=39.915", shadowOf(book).getLastLoadedUrl());
        // The user agent must end with golf_app/ followed by the running app's version.
        assertTrue(book.getSettings().getUserAgentString().endsWith("golf_app/" + appVersion()));

        header.findViewById(R.id.third).performClick();
        WebView mall = (WebView) follow(MallActivity.class).findViewById(R.id.wv);
        // From the header, the mall page only has to be an https URL; the mall tab below must load
        // URL_MALL exactly.
        assertTrue(shadowOf(mall).getLastLoadedUrl().startsWith("https://"));
        assertTrue(mall.getSettings().getUserAgentString().contains("golf_app/"));

        // the mall is also a tab of its own
        MainActivity mallTab = openTab(6);
        WebView tabMall = (WebView) mallTab.getSupportFragmentManager().findFragmentByTag("mall").getView().findViewById(R.id.wv);
        assertEquals(UrlBrowserUtils.URL_MALL, shadowOf(tabMall).getLastLoadedUrl());
        assertTrue(tabMall.getSettings().getUserAgentString().contains("golf_app/"));
    }

    @Test
    public void bannerSearchAnswersEachBannerOnce() {
        BannerSearchResponse banners = HttpRequestManager.getGolfService()
                .doBannerSearch(HttpRequestParam.toJson(new BannerSearchParam())).toBlocking().first();
        assertEquals(0, banners.code);
        assertEquals(2, banners.transformToList().size());
    }

    private static String appVersion() {
        // The version read from the running application, the one the booking page's user agent
        // must end with.
        return com.baidu.golf.utils.PublicUtils.getVersion(IApplication.getInstance());
    }
}
