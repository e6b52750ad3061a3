/*
 * Tests the like list screen, opened from a feed post's like count. It seeds a post with 21 likes
 * a second apart, the newest by seeded user 100001. It checks that the first page shows 20 rows,
 * with that user first, and that the row's button follows the user, both in the adapter item and
 * in the server's "follows" list. A row click opens the user page. A pull-up sends the time of the
 * 20th row as its cursor, receives the last like and turns paging off. The seeded post and likes
 * are removed in finally so that other feed tests count the usual data.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.fragment.FeedTestCase;
import com.baidu.golf.fragment.HomePageHotFragment;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;

import library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J9: the like list of a post, opened from the like count: pages, follow from a row, a row opens the user. */
public class LikeListTest extends FeedTestCase {

    @Test
    public void likersPageAndAreFollowedFromTheirRow() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject post = new JSONObject();
        post.put("share_id", "lpage");
        post.put("uid", "100005");
        post.put("content", "点赞很多的一条");
        post.put("add_time", String.valueOf(now));
        JSONArray likes = new JSONArray();
        for (int i = 0; i < 21; i++) {
            JSONObject like = new JSONObject();
            like.put("share_id", "lpage");
            // Only the first liker is a seeded user with a profile; the others get made-up ids.
            like.put("uid", i == 0 ? "100001" : "8800" + i);
            // Each like is one second older than the previous, so row order follows i.
            like.put("time", String.valueOf(now - i * 1000L));
            likes.add(like);
        }
        synchronized (server) {
            server.list("shares").add(post);
            server.list("share_supports").addAll(likes);
        }
        try {
            MainActivity main = signUpAndOpenMain("fan");
            String me = "\"" + SharePreferencesUtils.getInstance().getUserId() + "\"";
            HomePageHotFragment hot = openTab(main, 2, "hot");
            ListView feed = list(hot.getView());
            waitUntil("hot rows", () -> feed.getAdapter().getCount() > 2);
            post(feed, "点赞很多的一条").findViewById(R.id.like_num).performClick();
            HomePageLikeListActivity likers = Robolectric.buildActivity(HomePageLikeListActivity.class,
                    nextStarted()).setup().get();
            ListView list = list(likers.getWindow().getDecorView());
            ListViewRefreshWrap wrap = (ListViewRefreshWrap) likers.findViewById(R.id.pull_refresh_list);
            waitUntil("first page", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 20);
            // Row 0 shows the seeded user's name and sign, joined by "|".
            assertEquals("王磊|周末必下场，差点 12|", rows(list).get(0));
            assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, wrap.getMode());

            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.attention).performClick();
            // The button's result shows in the adapter item, whose follow_status becomes "1" once
            // the server answers.
            waitUntil("followed", () -> "1".equals(((UserCommonBean) list.getAdapter().getItem(list.getHeaderViewsCount())).follow_status));
            assertTrue(kept("follows", "\"100001\"", me));
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            assertNextStarted(CenterUserActionFragmentActivity.class);

            // The cursor is the time of the 20th like; the remaining like is older, so the second
            // page brings the count to 21 and, being short, turns pull-up off.
            String cursor = ((UserCommonBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 19)).time;
            likers.onRefreshListener2.onPullUpToRefresh(wrap);
            waitUntil("last page", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 21);
            JSONArray asked = server.log("get_share_support");
            assertEquals(cursor, asked.getJSONObject(asked.size() - 1).getString("time"));
            assertEquals(PullToRefreshBase.Mode.DISABLED, wrap.getMode());
        } finally {
            synchronized (server) {
                server.list("shares").remove(post);
                server.list("share_supports").removeAll(likes);
            }
        }
    }
}
