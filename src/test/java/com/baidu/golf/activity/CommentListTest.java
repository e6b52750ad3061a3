/*
 * Tests the comment list screen of a post, opened from the feed or directly with a share id. The
 * first test reads the seeded comments, replies to one by clicking its row and sending, checks the
 * server row and the feed preview, then deletes the reply through the confirm dialog. The second
 * test seeds a post with 22 comments a minute apart and checks paging. A pull-up must send the
 * time of the last shown comment as its cursor, and a short last page must turn pull-up off. Rows
 * added straight to the server are removed in finally so that other feed tests see the usual data.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.fragment.FeedTestCase;
import com.baidu.golf.fragment.HomePageHotFragment;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;

import library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J8: the comment list of a post: its comments, reply to one, delete one's own, paging. */
public class CommentListTest extends FeedTestCase {

    /** The user has the name of the one replied to: "王磊回复王磊" must still show (and colour) both. */
    @Test
    public void replyAndDeleteFromTheCommentList() throws Exception {
        MainActivity main = signUpAndOpenMain("王磊");
        // Quoted so that the id matches only as a whole JSON string value in the kept rows' text.
        String me = "\"" + SharePreferencesUtils.getInstance().getUserId() + "\"";
        HomePageHotFragment hot = openTab(main, 2, "hot");
        ListView feed = list(hot.getView());
        waitUntil("hot rows", () -> feed.getAdapter().getCount() > 2);
        // The post's "view all 4 comments" link opens the list for that post.
        withText(row(feed, "一号木开球"), "查看全部4条评论").performClick();
        HomePageCommentListActivity comments = Robolectric.buildActivity(HomePageCommentListActivity.class,
                nextStarted()).setup().get();
        ListView list = list(comments.getWindow().getDecorView());
        waitUntil("comments", () -> rows(list).size() == 4);
        // seed times count from the server's start, so the minutes grow while the suite runs
        assertTrue(rows(list).get(3).matches("(?s)王磊\\|3[5-9]minutesago\\|动作很标准！\\|.*"));
        assertTrue(rows(list).get(2).matches("(?s)张伟教练回复王磊\\|3[0-4]minutesago\\|谢谢，多练转髋\\|.*"));

        // Row 3, after the header rows, is the oldest comment; clicking it makes the next send a
        // reply to its author, which the input's hint shows.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        EditText input = (EditText) comments.findViewById(R.id.comMessage);
        assertEquals("回复王磊:", input.getHint().toString());
        input.setText("一起练");
        comments.findViewById(R.id.send).performClick();
        waitUntil("reply shown", () -> rows(list).size() == 5);
        // The new reply is newest, so it appears as row 0.
        assertTrue(rows(list).get(0).startsWith("王磊回复王磊|片刻之前|一起练|"));
        // The stored reply points at the comment it answers through reply_id 7001.
        assertTrue(kept("share_comments", "一起练", me, "\"reply_id\":\"7001\""));
        waitUntil("feed reloaded", () -> texts(row(feed, "一号木开球")).contains("王磊回复王磊:一起练|"));

        // Row 0 is now my own reply; clicking it offers deletion, and the dialog's left button
        // confirms.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        waitUntil("reply deleted", () -> rows(list).size() == 4 && !kept("share_comments", "一起练"));
    }

    /** Pull-up asks for the comments before the time of the last row; the last page stops paging. */
    @Test
    public void pagesByTheTimeOfTheLastComment() throws Exception {
        JSONObject post = new JSONObject();
        post.put("share_id", "cpage");
        post.put("uid", "100001");
        post.put("content", "评论很多的一条");
        post.put("add_time", "1");
        JSONArray added = new JSONArray();
        for (int i = 0; i < 22; i++) {
            JSONObject c = new JSONObject();
            c.put("comment_id", "cp" + i);
            c.put("share_id", "cpage");
            c.put("uid", "100002");
            c.put("content", "第" + i + "条");
            c.put("is_reply", "0");
            // Comment i is i minutes older than comment 0, so cp0 is newest and cp21 is oldest.
            c.put("time", String.valueOf(System.currentTimeMillis() - i * 60000L));
            added.add(c);
        }
        synchronized (server) {
            server.list("shares").add(post);
            server.list("share_comments").addAll(added);
        }
        try {
            MainActivity main = signUpAndOpenMain("commenter");
            HomePageCommentListActivity.startActivity(main, "cpage");
            HomePageCommentListActivity comments = Robolectric.buildActivity(HomePageCommentListActivity.class,
                    nextStarted()).setup().get();
            ListView list = list(comments.getWindow().getDecorView());
            ListViewRefreshWrap wrap = (ListViewRefreshWrap) comments.findViewById(R.id.pull_refresh_list);
            // The first page holds 20 comments, cp0 to cp19.
            waitUntil("first page", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 20);
            // Pull-up is enabled while a full page may have more behind it.
            assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, wrap.getMode());
            // The cursor is the time of the 20th row, cp19.
            String cursor = ((CommentInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 19)).time;

            comments.onRefreshListener2.onPullUpToRefresh(wrap);
            waitUntil("last page", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 22);
            JSONArray asked = server.log("get_share_comments");
            // The last logged request carried that time. Its answer held only cp20 and cp21, fewer
            // than a page, so the mode turns DISABLED.
            assertEquals(cursor, asked.getJSONObject(asked.size() - 1).getString("time"));
            assertTrue(rows(list).get(21).contains("第21条"));
            assertEquals(PullToRefreshBase.Mode.DISABLED, wrap.getMode());
        } finally {
            synchronized (server) {
                server.list("shares").remove(post);
                server.list("share_comments").removeAll(added);
            }
        }
    }
}
