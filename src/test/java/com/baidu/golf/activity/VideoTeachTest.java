/*
 * Exercises the video teaching screens against the test server. The index list is reached either
 * as its own activity or as the sixth tab of the main screen, and each time it is waited on until
 * its adapter holds four rows. Helpers lay out Robolectric list views by hand so that child rows
 * exist, read text by view id, and read titles from the play list's adapter. The main test taps a
 * tile, then shares, plays and zooms a video, handing the landscape player's result back to the
 * list. Two tests trim the server's seeded index and restore it in finally.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.golf.bean.VideoInfo;
import com.baidu.golf.widget.ListViewRefreshWrap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J13: the teaching index shows the server's index; a tile opens the play list, which plays and zooms. */
public class VideoTeachTest extends GolfTestCase {

    /** The list's row i as shown (laid out first if the window has not done it yet). */
    static View row(ListView list, int i) {
        // Idles first so pending adapter updates land. The list is then measured and laid out at a
        // fixed 1080 by 4000 pixels whenever row i is absent or a layout is pending. getChildAt
        // counts visible children, so i matches the adapter position only while the list is at its
        // top.
        idle();
        if (list.getChildCount() <= i || list.isLayoutRequested()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return list.getChildAt(i);
    }

    /**
     * The view with this id must be a TextView, or the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static VideoPLayListActivty openPlayList(Intent intent, int count) throws Exception {
        VideoPLayListActivty playList = Robolectric.buildActivity(VideoPLayListActivty.class, intent).setup().get();
        ListView videos = playList.findViewById(R.id.video_listview);
        // The list loads from the server asynchronously, so this waits until the adapter holds the
        // expected count.
        waitUntil("play list", () -> videos.getAdapter().getCount() == count);
        return playList;
    }

    static String title(Activity playList, int i) {
        // Reads the title from the adapter's item rather than from a row view, so no layout is
        // needed.
        return ((VideoInfo) ((ListView) playList.findViewById(R.id.video_listview)).getAdapter().getItem(i)).title;
    }

    /** The index as the home page's shortcut opens it, once the server's answer shows. */
    static ListView openIndex() throws Exception {
        VideoTeachActivity teach = Robolectric.buildActivity(VideoTeachActivity.class).setup().get();
        ListView index = ((ListViewRefreshWrap) teach.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Four rows: row 0 is the header of top entries and the rows after it are classes, as the
        // tests read them.
        waitUntil("index", () -> index.getAdapter().getCount() == 4);
        return index;
    }

    @Test
    public void indexTileOpensPlayListThatPlaysAndZooms() throws Exception {
        ListView index = openIndex();
        // getView with no convert view renders a fresh row without laying out the list.
        View header = index.getAdapter().getView(0, null, index);
        assertEquals("规则解读", text(header, R.id.first_txt));
        assertEquals("装备评测", text(header, R.id.third_txt));
        View beginners = index.getAdapter().getView(1, null, index);
        assertEquals("初级教程", text(beginners, R.id.class_title));
        assertEquals("站姿与瞄球", text(beginners, R.id.video_desc_two));
        assertEquals("964次", text(beginners, R.id.play_count_two));

        // The second tile of the beginner class. The play list must put the tapped video first and
        // the rest after it.
        beginners.findViewById(R.id.second).performClick();
        VideoPLayListActivty playList = openPlayList(nextStarted(), 4);
        assertEquals("站姿与瞄球", title(playList, 0));          // the tapped tile first
        assertEquals("握杆的基本方法", title(playList, 1));
        ListView videos = playList.findViewById(R.id.video_listview);
        row(videos, 0).findViewById(R.id.share).performClick();
        // The share button starts a page whose shareLink ends with the tapped video's id, 102.
        assertTrue(nextStarted().getStringExtra("shareLink").endsWith("tpl=video_detail&vid=102"));

        // The pre-play button starts the row's VideoView on the server's copy of that video.
        row(videos, 0).findViewById(R.id.pre_play_button).performClick();
        VideoView player = row(videos, 0).findViewById(R.id.video_view);
        assertEquals(server.baseUrl() + "/video/teach-102.mp4", shadowOf(player).getVideoPath());

        row(videos, 0).findViewById(R.id.zoom_btn).performClick();
        ShadowActivity.IntentForResult zoom = shadowOf(playList).getNextStartedActivityForResult();
        assertEquals(VideoLandScapeActivity.class.getName(), zoom.intent.getComponent().getClassName());
        VideoLandScapeActivity full = Robolectric.buildActivity(VideoLandScapeActivity.class, zoom.intent).setup().get();
        idle();
        assertEquals("站姿与瞄球", text(full.getWindow().getDecorView(), R.id.title));
        SeekBar bar = full.findViewById(R.id.media_progress);
        // Simulates a user seek: max 182000, progress 42000, then the stop-tracking callback that
        // the activity registered.
        bar.setMax(182000);
        bar.setProgress(42000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        full.findViewById(R.id.back).performClick();
        // Back must finish with RESULT_OK; its result intent is handed to the list below.
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());

        // Delivering the landscape result to the list must make its row resume at 42000 and keep
        // playing.
        shadowOf(playList).receiveResult(zoom.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        player = row(videos, 0).findViewById(R.id.video_view);
        assertEquals(42000, player.getCurrentPosition());
        assertTrue(player.isPlaying());
    }

    /** Opens the teaching tab (the sixth) of the main screen and waits for its index. */
    private static ListView teachingTabIndex() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(5).performClick();
        idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("video").getView();
        ListView index = ((ListViewRefreshWrap) tab.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitUntil("index", () -> index.getAdapter().getCount() == 4);
        return index;
    }

    @Test
    public void teachingTabOfTheMainScreenShowsTheIndex() throws Exception {
        ListView index = teachingTabIndex();
        assertEquals("球星动态", text(index.getAdapter().getView(0, null, index), R.id.second_txt));
    }

    @Test
    public void tileIndexPastAShorterServerListKeepsTheServerOrder() throws Exception {
        ListView index = openIndex();
        // class_type entry 2 is the class shown in list row 3, because row 0 is the header and row
        // 1 holds entry 0.
        JSONObject advanced = server.seed().getJSONObject("video").getJSONArray("class_type").getJSONObject(2);
        JSONArray all = advanced.getJSONArray("list");
        // Shrinks that class to two videos after the index has loaded, so the tapped third tile
        // lies past the server's current list.
        advanced.put("list", new JSONArray(all.subList(0, 2)));   // the server's list shrinks meanwhile
        try {
            index.getAdapter().getView(3, null, index).findViewById(R.id.third).performClick();
            // The play list must load the server's two videos and show the server's first title
            // first.
            VideoPLayListActivty playList = openPlayList(nextStarted(), 2);
            assertEquals("左曲球与右曲球", title(playList, 0));
        } finally {
            advanced.put("list", all);
        }
    }

    /** With two top entries from the server, the tab still fills its list and names the two tiles. */
    @Test
    public void teachingTabShowsTheIndexWhenTheServerHasOnlyTwoTopEntries() throws Exception {
        JSONObject video = server.seed().getJSONObject("video");
        JSONArray top = video.getJSONArray("top");
        // Keeps only the first two top entries, so the header has no data for its third tile.
        video.put("top", new JSONArray(top.subList(0, 2)));
        try {
            ListView index = teachingTabIndex();
            View header = index.getAdapter().getView(0, null, index);
            assertEquals("规则解读", text(header, R.id.first_txt));
            assertEquals("球星动态", text(header, R.id.second_txt));
            // The class rows must still fill even though the header is short.
            assertEquals("初级教程", text(index.getAdapter().getView(1, null, index), R.id.class_title));
        } finally {
            video.put("top", top);
        }
    }
}
