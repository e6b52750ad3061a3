/*
 * Tests the user page activity, both on another user's page and on one's own. It covers the
 * profile fields, the posts tab, following and unfollowing through the header button and its
 * confirm dialog, and the following and fans tabs. openPage starts the activity with type and uid
 * extras and waits for the profile answer. list finds a tab's ListView among the fragment
 * manager's fragments, and follows checks the server's "follows" list directly. Paging is driven
 * by calling the page's touch listener and then its scroll-changed listener at the bottom offset.
 * Rows kept on the server stay for later tests unless they are removed, as the posts test does in
 * finally.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.fragment.CenterBroadcastFragment;
import com.baidu.golf.fragment.CenterFollowFragment;
import com.baidu.golf.fragment.CenterFollowersFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J19 the user page: profile, posts, follow and unfollow, the following and fans tabs. */
public class CenterUserPageTest extends CenterTestCase {

    /**
     * The type and uid extras choose the page and the user; the wait below also keeps callers from
     * reading fields before the profile arrives.
     */
    private static CenterUserActionFragmentActivity openPage(int type, String uid) throws Exception {
        final CenterUserActionFragmentActivity page = Robolectric.buildActivity(CenterUserActionFragmentActivity.class,
                new Intent().putExtra("type", type).putExtra("uid", uid)).setup().get();
        // the sign row is filled (or given its default) only by the profile answer
        waitUntil("the profile", () -> !text(page, R.id.sign).isEmpty());
        return page;
    }

    /**
     * Returns the list of the first attached fragment of the given class. If that tab has not been
     * added yet, the test fails, so callers ask only after the tab is shown.
     */
    private static ListView list(CenterUserActionFragmentActivity page, Class<? extends Fragment> tab) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * Matches on each row's JSON text, so uid and follow_uid must be stored as quoted strings;
     * keep always stores them that way through String.valueOf.
     */
    private static boolean follows(String uid, String target) {
        synchronized (server) {
            return server.list("follows").stream().anyMatch(o -> o.toString().contains("\"uid\":\"" + uid + "\"")
                    && o.toString().contains("\"follow_uid\":\"" + target + "\""));
        }
    }

    @Test
    public void userPageListsPostsAndFollows() throws Exception {
        String me = signUp("看主页的人");
        final CenterUserActionFragmentActivity page = openPage(0, "100003");
        assertEquals("张伟教练", text(page, R.id.displyName));
        assertEquals("PGA 认证教练，专注挥杆纠正", text(page, R.id.sign));
        assertTrue(text(page, R.id.likeCount).contains("3"));
        assertTrue(text(page, R.id.fragment_broadcast).contains("1"));
        List<String> posts = awaitRows(list(page, CenterBroadcastFragment.class), 1);
        assertTrue(posts.get(0), posts.get(0).contains("一号木开球，注意重心转移"));

        // Before following, the button shows the follow text; after a follow it shows the "keep"
        // text; on one's own page it shows the edit text.
        assertEquals(page.getString(R.string.my_personal_attention), text(page, R.id.edit_bt));
        page.findViewById(R.id.edit_bt).performClick();
        // Followed: then the page reloads the profile (behind the loading dialog).
        waitUntil("the follow", () -> text(page, R.id.edit_bt).equals(page.getString(R.string.my_personal_attention_keep))
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(follows(me, "100003"));

        // Clicking on a followed user first asks in a dialog; its left button confirms the
        // unfollow.
        page.findViewById(R.id.edit_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        waitUntil("the unfollow", () -> text(page, R.id.edit_bt).equals(page.getString(R.string.my_personal_attention)));
        assertFalse(follows(me, "100003"));

        // On one's own page the same button opens the account editor instead of following.
        CenterUserActionFragmentActivity own = openPage(0, me);
        assertEquals(own.getString(R.string.my_personal_edit), text(own, R.id.edit_bt));
        own.findViewById(R.id.edit_bt).performClick();
        assertNextStarted(CenterUpdateAccountInfoActivity.class);
    }

    /** My posts: a page that fails on the network lets the next scroll ask again; a delete answered after I left is dropped. */
    @Test
    public void ownPostsLoadAgainAfterAFailedPageAndIgnoreALateDelete() throws Exception {
        String me = signUp("发帖很多的人");
        List<JSONObject> kept = new ArrayList<JSONObject>();
        // 21 posts is one more than the first page of 20, so the last one needs a second request.
        // add_time grows with i, so many-20 is the newest post and shows as row 0.
        for (int i = 0; i < 21; i++) {
            kept.add(keep("shares", "share_id", "many-" + i, "uid", me, "content", "第" + i + "杆", "add_time", 1000000 + i));
        }
        try {
            ActivityController<CenterUserActionFragmentActivity> controller = Robolectric.buildActivity(
                    CenterUserActionFragmentActivity.class, new Intent().putExtra("type", 0).putExtra("uid", me)).setup();
            CenterUserActionFragmentActivity page = controller.get();
            ListView posts = list(page, CenterBroadcastFragment.class);
            awaitRows(posts, 20);
            // The move event marks a drag, which the scroll listener needs before it asks for
            // more. bottom is the child's measured height minus the viewport height, the largest
            // scroll offset.
            page.scrollViewOnTouchListener.onTouch(page.mScrollView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
            int bottom = page.mScrollView.getChildAt(0).getMeasuredHeight() - page.mScrollView.getHeight();
            // While the lambda runs, the server fails get_other_shares, so this next-page request
            // fails; awaitAnswers lets the app handle the failure before the server recovers.
            whileServerFails("get_other_shares", () -> {
                page.mScrollChangedListener.onScrollChanged(0, bottom, 0, 0);
                awaitAnswers();
                return null;
            });
            // A new offset (bottom + 1 after bottom) is a fresh scroll event; loading row 21 now
            // shows that the failed page did not stop paging.
            page.mScrollChangedListener.onScrollChanged(0, bottom + 1, 0, bottom);
            assertEquals(21, awaitRows(posts, 21).size());

            // Row 0 is many-20. Its delete is sent, and then the page is destroyed before the
            // answer comes back.
            posts.getAdapter().getView(0, null, posts).findViewById(R.id.more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_video).performClick();
            controller.pause().stop().destroy();
            awaitAnswers();
            // The delete still reached the server; the answer that arrives after destroy must not
            // break the gone page.
            assertFalse(server.list("shares").toString().contains("many-20"));
        } finally {
            synchronized (server) {
                server.list("shares").removeAll(kept); // the feed tests count every kept post
            }
        }
    }

    @Test
    public void followingAndFansTabsListFromServer() throws Exception {
        String me = signUp("有粉丝的人");
        keep("follows", "uid", me, "follow_uid", "100001", "time", 1000);
        keep("follows", "uid", me, "follow_uid", "100002", "time", 1001);
        keep("follows", "uid", "100002", "follow_uid", me, "time", 1002);
        for (int i = 0; i < 21; i++) {
            keep("follows", "uid", "fan" + i, "follow_uid", me, "time", 900 + i);
        }
        CenterUserActionFragmentActivity page = openPage(1, me);
        page.findViewById(R.id.fragment_follow).performClick();
        List<String> following = awaitRows(list(page, CenterFollowFragment.class), 2);
        // Following rows come newest first: 100002 (time 1001) before 100001 (time 1000).
        assertTrue(following.get(0).startsWith("李雪"));
        assertTrue(following.get(1).startsWith("王磊"));

        page.findViewById(R.id.fragment_followers).performClick();
        ListView fans = list(page, CenterFollowersFragment.class);
        // 100002's follow of me (time 1002) is newer than any fan's (900 to 920), so it tops the
        // fans list.
        assertTrue(awaitRows(fans, 20).get(0).startsWith("李雪"));
        // A drag near the bottom of the page asks the shown tab for its next page.
        page.scrollViewOnTouchListener.onTouch(page.mScrollView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        int bottom = page.mScrollView.getChildAt(0).getMeasuredHeight() - page.mScrollView.getHeight();
        page.mScrollChangedListener.onScrollChanged(0, bottom, 0, 0);
        // The second page adds the two oldest fans, fan1 and fan0, for 22 rows.
        assertEquals(22, awaitRows(fans, 22).size());

        // 李雪 and I follow each other: her row's button unfollows her.
        fans.getAdapter().getView(0, null, fans).findViewById(R.id.attention).performClick();
        waitUntil("the unfollow", () -> !follows(me, "100002"));
    }
}
