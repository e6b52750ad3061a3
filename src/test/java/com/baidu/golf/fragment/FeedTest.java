/*
 * Runs the home feeds against the test server through the main screen's tabs: the hot feed's row
 * actions, paging of the latest feed and the per-post menu. Each test signs up a fresh user, reads
 * rows by drawing them through the list adapters, and checks both what the rows show and what the
 * server keeps. Extra posts are put into the server's shares list under its lock.
 */
package com.baidu.golf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.bean.ShareInfoBean;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;

import java.time.Duration;
import java.util.List;

import library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J7: the hot, latest and following feeds: rows from the server, paging and each row action. */
public class FeedTest extends FeedTestCase {

    @Test
    public void likeFollowAndCommentFromTheHotFeed() throws Exception {
        MainActivity main = signUpAndOpenMain("liker");
        // Quoted so kept matches the id as a whole JSON string value, not as part of a longer
        // number.
        String me = "\"" + SharePreferencesUtils.getInstance().getUserId() + "\"";
        // The following tab is opened before the hot one so its fragment already exists when the
        // follow below happens.
        HomePageAttentionFragment follow = openTab(main, 4, "follow");
        ListView followList = list(follow.getView());
        HomePageHotFragment hot = openTab(main, 2, "hot");
        ListView list = list(hot.getView());
        waitUntil("hot rows", () -> rows(list).toString().contains("一号木开球"));
        String row = texts(row(list, "一号木开球"));
        assertTrue(row.contains("关注|张伟教练|一号木|全挥杆|230码|一号木开球，注意重心转移|北京华彬高尔夫球会|"));
        assertTrue(row.contains("刘洋:收藏了|李雪:求教学视频|张伟教练回复王磊:谢谢，多练转髋|查看全部4条评论|"));
        View blank = follow.getView().findViewById(R.id.blankView);
        waitUntil("following feed empty", () -> withText(blank, "暂无内容") != null);

        // Follow is tapped on the post part of the row; the server's follows list must then hold
        // an entry with both 100003 and this user's id.
        post(list, "一号木开球").findViewById(R.id.follow).performClick();
        waitUntil("followed", () -> "已关注|".equals(lastToast()));
        assertTrue(kept("follows", "\"100003\"", me));
        assertEquals(View.GONE, post(list, "一号木开球").findViewById(R.id.follow).getVisibility());
        // The following feed reloads without being reopened; it is done once its adapter holds
        // more than the headers plus one item.
        waitUntil("following feed refreshed", () -> followList.getAdapter().getCount() > followList.getHeaderViewsCount() + 1);
        assertTrue(rows(followList).toString().contains("一号木开球"));

        post(list, "一号木开球").findViewById(R.id.like).performClick();
        // The gridView adapter counts 5 right after the tap, while the server's record is awaited
        // only afterwards.
        assertEquals(5, ((GridView) post(list, "一号木开球").findViewById(R.id.gridView)).getAdapter().getCount());
        waitUntil("like kept", () -> kept("share_supports", "\"5001\"", me));

        post(list, "一号木开球").findViewById(R.id.comment).performClick();
        // Opening the comment input hides the main tab bar; closing it must bring the bar back, as
        // checked below.
        View frame = hot.getView().findViewById(R.id.inputframe);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_bar).getVisibility());
        ((EditText) hot.getView().findViewById(R.id.comMessage)).setText("好球");
        hot.getView().findViewById(R.id.send).performClick();
        waitUntil("comment kept", () -> kept("share_comments", "好球", me));
        waitUntil("comment shown", () -> texts(row(list, "一号木开球")).contains("查看全部5条评论"));
        // The new comment, under the name set at sign-up, comes first, and the total goes from 4
        // to 5.
        assertTrue(texts(row(list, "一号木开球")).contains("liker:好球|刘洋:收藏了|李雪:求教学视频|张伟教练回复王磊:谢谢，多练转髋|查看全部5条评论|"));

        ListView comments = (ListView) row(list, "一号木开球").findViewById(R.id.listview);
        comments.performItemClick(null, 1, 0); // a tap while typing only closes the input bar
        // Advances the main looper clock by 400 ms so delayed work on the main thread runs before
        // the input frame and tab bar are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_bar).getVisibility());
        // With the input closed, the same tap opens a dialog whose left button deletes the comment
        // on the server.
        comments.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        waitUntil("comment deleted", () -> !kept("share_comments", "\"5001\"", "好球", me));

        post(list, "一号木开球").findViewById(R.id.like).performClick();
        waitUntil("like dropped", () -> !kept("share_supports", "\"5001\"", me));
    }

    /** Pull-up asks for the posts before the add_time of the last row; the last page ends the list. */
    @Test
    public void latestFeedPagesFromTheLastAddTime() throws Exception {
        // 22 posts dated 3000 to 3021 minutes ago, so the post with i = 21 is the oldest of them
        // and must end the list.
        JSONArray added = new JSONArray();
        for (int i = 0; i < 22; i++) {
            JSONObject post = new JSONObject();
            post.put("share_id", "page" + i);
            post.put("uid", "100004");
            post.put("content", "练习挥杆第" + i + "天");
            post.put("add_time", String.valueOf(System.currentTimeMillis() - (3000 + i) * 60000L));
            added.add(post);
        }
        int posts; // with the seed's and any that earlier tests kept
        synchronized (server) {
            server.list("shares").addAll(added);
            posts = server.list("shares").size();
        }
        try {
            HomePageLatestFragment latest = openTab(signUpAndOpenMain("pager"), 3, "latest");
            ListView list = list(latest.getView());
            ListViewRefreshWrap wrap = (ListViewRefreshWrap) latest.getView().findViewById(R.id.pull_refresh_list);
            // The first page holds 20 rows; the add_time of the 20th becomes the cursor that the
            // pull-up must send as start.
            waitUntil("first page", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 20);
            assertEquals(PullToRefreshBase.Mode.BOTH, wrap.getMode());
            String cursor = ((ShareInfoBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 19)).add_time;

            latest.onRefreshListener2.onPullUpToRefresh(wrap);
            // The second page brings every remaining post plus one end row: with 27 shares kept,
            // the list holds 27 rows and then the end row.
            waitUntil("last page", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + posts + 1);
            JSONArray asked = server.log("get_latest_feed");
            assertEquals(cursor, asked.getJSONObject(asked.size() - 1).getString("start"));
            List<String> rows = rows(list);
            assertTrue(rows.get(posts - 1).contains("练习挥杆第21天"));
            assertEquals("没有更多了|", rows.get(posts));
            // Once the last page is in, pull-up is switched off and only pull-down stays.
            assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, wrap.getMode());
        } finally {
            synchronized (server) {
                server.list("shares").removeAll(added);
            }
        }
    }

    /** "More" on one's own post offers delete (gone on the server and the row), on others' only collect. */
    @Test
    public void ownPostIsDeletedOthersAreCollected() throws Exception {
        MainActivity main = signUpAndOpenMain("author");
        String uid = SharePreferencesUtils.getInstance().getUserId();
        JSONObject mine = new JSONObject();
        mine.put("share_id", "mine1");
        mine.put("uid", uid);
        mine.put("content", "我的第一条挥杆");
        // Marked with the signed-in user's id, so the feed treats it as the user's own post and
        // hides its follow button.
        mine.put("add_time", String.valueOf(System.currentTimeMillis()));
        synchronized (server) {
            server.list("shares").add(mine);
        }
        HomePageLatestFragment latest = openTab(main, 3, "latest");
        ListView list = list(latest.getView());
        waitUntil("latest rows", () -> list.getAdapter().getCount() > 2);
        assertEquals(View.GONE, post(list, "我的第一条挥杆").findViewById(R.id.follow).getVisibility());

        post(list, "三米推杆进洞").findViewById(R.id.more).performClick();
        // On another user's post the menu hides delete and offers collect; the server must then
        // keep 5004 together with this user's id.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.delete_video).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.collect).performClick();
        waitUntil("collected", () -> "收藏成功|".equals(lastToast()));
        assertTrue(kept("collections", "\"5004\"", "\"" + uid + "\""));

        post(list, "我的第一条挥杆").findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_video).performClick();
        waitUntil("deleted", () -> "删除成功|".equals(lastToast()));
        // Deleting removes the row from the list and the post, found by its share_id, from the
        // server.
        assertTrue(row(list, "我的第一条挥杆") == null);
        assertTrue(!kept("shares", "mine1"));
    }
}
