/*
 * Robolectric tests of the messages hub reached from the Me tab. The first test seeds the test
 * server with a post, a like, a comment and a follow, then opens each list from the hub and checks
 * its rows and the screens a tap starts. Two further tests grow the server's notice seed to force
 * a second page and call the notices screen's pull-up and pull-down listeners directly. The seed
 * array is shared server state, so those tests copy it first and restore it in a finally block.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bean.MessageSystemInformBean;
import com.baidu.golf.widget.ListViewRefreshWrap;

import java.util.List;

import org.junit.Test;

/** J25 messages: the hub of the "Me" tab and its lists. */
public class MessageTest extends CenterTestCase {

    /**
     * The rows live inside the pull-to-refresh wrapper, so they are read from its inner
     * refreshable ListView.
     */
    private static ListView list(Activity activity) {
        return ((ListViewRefreshWrap) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Opens the hub row's screen and waits for its list of n rows. */
    private static <T extends Activity> T open(Activity hub, int row, Class<T> cls, int n) throws Exception {
        // The row click starts the screen, follow builds it from the started intent, and the wait
        // ends only once n rows are loaded.
        hub.findViewById(row).performClick();
        T screen = follow(cls);
        awaitRows(list(screen), n);
        return screen;
    }

    private static void tap(ListView list, int row) {
        // performItemClick positions count header views, so the header count is added to make row
        // 0 the first data row.
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
    }

    @Test
    public void hubOpensEachList() throws Exception {
        // friend acts on me's post. The follow back stored later with uid me shows the screens run
        // as the second user signed up.
        String friend = signUp("点赞的球友");
        String me = signUp("有消息的人");
        // Times are spaced back from now, so each item is recent and distinct: the post is a
        // minute old, and the like, comment and follow come 3, 2 and 1 seconds before now.
        long now = System.currentTimeMillis();
        keep("shares", "share_id", "msg-" + me, "uid", me, "content", "我的推杆", "pic_url", "{base}/img/msg.png",
                "add_time", now - 60000);
        keep("share_supports", "share_id", "msg-" + me, "uid", friend, "time", now - 3000);
        keep("share_comments", "comment_id", "c-" + me, "share_id", "msg-" + me, "uid", friend, "content", "好球！",
                "is_reply", "0", "time", now - 2000);
        keep("follows", "uid", friend, "follow_uid", me, "time", now - 1000);
        MainActivity main = meTab();
        main.findViewById(R.id.myMessage).performClick();
        MessgeActivity hub = follow(MessgeActivity.class);

        MessageFriendsActivity friends = open(hub, R.id.message_friends, MessageFriendsActivity.class, 1);
        ListView fans = list(friends);
        assertTrue(rows(fans).get(0).startsWith("点赞的球友"));
        // The attention button is clicked on a freshly built view of the first data row. Success
        // is judged from the server's follows table, polled until a row from me to friend appears.
        fans.getAdapter().getView(fans.getHeaderViewsCount(), null, fans).findViewById(R.id.attention).performClick();
        waitUntil("the follow back", () -> server.list("follows").toString()
                .contains("{\"uid\":\"" + me + "\",\"follow_uid\":\"" + friend + "\""));

        MessageFavorActivity likes = open(hub, R.id.message_favor, MessageFavorActivity.class, 1);
        assertTrue(rows(list(likes)).get(0).startsWith("点赞的球友赞了你"));
        tap(list(likes), 0);
        // Tapping the like row must start the post's detail, with the liked post's id as the
        // shareId extra.
        assertEquals("msg-" + me, nextStarted().getStringExtra("shareId"));

        MessageCommentActivity comments = open(hub, R.id.message_comment, MessageCommentActivity.class, 1);
        assertTrue(rows(list(comments)).get(0).contains("好球！"));

        hub.findViewById(R.id.message_system).performClick();
        MessageSysytemActivity system = follow(MessageSysytemActivity.class);
        // The system screen holds two lists: the seed gives three notices here and two offers
        // below.
        MessageSystemInformActivity notices = open(system, R.id.message_system_inform, MessageSystemInformActivity.class, 3);
        tap(list(notices), 0);
        // detail(1) checks that the opened detail came from the notices list, whose type extra is
        // 1; offers use type 2.
        assertEquals("春节期间客服安排", detail(1).title);
        MessageSystemDiscountActivity offers = open(system, R.id.message_system_discount, MessageSystemDiscountActivity.class, 2);
        tap(list(offers), 1);
        assertEquals("新人专享：首次预约立减100元", detail(2).title);
    }

    /** The notice the next started detail screen shows, opened from the list of this type. */
    private static MessageSystemInformBean detail(int type) {
        // Reads the bean passed in the informinfo extra and checks that the detail's title view
        // shows the same title.
        MessageSystemInformDetailActivity detail = follow(MessageSystemInformDetailActivity.class);
        assertEquals(type, detail.getIntent().getIntExtra("type", 0));
        MessageSystemInformBean bean = (MessageSystemInformBean) detail.getIntent().getSerializableExtra("informinfo");
        assertEquals(bean.title, text(detail, R.id.infrom_title));
        return bean;
    }

    /** Adds 20 older notices, so the first page of 20 says there is more, and opens the notices screen on it. */
    private static MessageSystemInformActivity openNoticesWithAnOlderPage(JSONArray notices) throws Exception {
        // The added times run from 1400000000 to 1400000019, kept as strings. The paging test
        // expects 旧通知0, the smallest, in the last row, so the list is ordered newest first.
        for (int i = 0; i < 20; i++) {
            JSONObject n = new JSONObject(true);
            n.put("title", "旧通知" + i);
            n.put("content", "内容" + i);
            n.put("time", String.valueOf(1400000000 + i));
            notices.add(n);
        }
        // The screen is built directly rather than through the hub, so only the notices list is
        // exercised.
        MessageSystemInformActivity screen = org.robolectric.Robolectric.buildActivity(MessageSystemInformActivity.class,
                new Intent()).setup().get();
        // With 3 seeded and 20 added notices, the first page holds exactly 20 rows, and 3 are left
        // for the pull-up.
        awaitRows(list(screen), 20);
        return screen;
    }

    /** After a second page, a tap opens the notice of the row tapped, not one of the last page. */
    @Test
    public void noticeTapAfterPagingOpensThatNotice() throws Exception {
        signUp("读通知的人");
        JSONArray notices = server.seed().getJSONObject("center").getJSONArray("notices");
        // The clone lets finally restore the shared seed whatever the test's outcome.
        JSONArray kept = (JSONArray) notices.clone();
        try {
            MessageSystemInformActivity screen = openNoticesWithAnOlderPage(notices);
            // The pull-up listener is called directly, with null for the view, to load the second
            // page.
            screen.onRefreshListener2.onPullUpToRefresh(null);
            // 23 rows are the 20 of the first page plus the 3 left over. The last, index 22, is
            // the oldest added notice.
            List<String> rows = awaitRows(list(screen), 23);
            assertTrue(rows.get(22).startsWith("旧通知0"));
            // After paging, row 0 must still open the seeded notice shown there, not a notice from
            // the page fetched last.
            tap(list(screen), 0);
            assertEquals("春节期间客服安排", detail(1).title);
        } finally {
            notices.clear();
            notices.addAll(kept);
        }
    }

    /** A pull-up right after a pull-down, while the last page said there is more, leaves the reloaded first page. */
    @Test
    public void pullUpRightAfterPullDownShowsTheReloadedNotices() throws Exception {
        signUp("刷新通知的人");
        JSONArray notices = server.seed().getJSONObject("center").getJSONArray("notices");
        JSONArray kept = (JSONArray) notices.clone();
        try {
            MessageSystemInformActivity screen = openNoticesWithAnOlderPage(notices);
            // A newer notice is added after the first load, so a reload shows it on top.
            JSONObject latest = new JSONObject(true);
            latest.put("title", "最新通知");
            latest.put("content", "新内容");
            latest.put("time", "1490000000");
            notices.add(latest);
            // The pull-down and pull-up fire back to back, before the reload answers. The pull-up
            // must neither append to nor replace the reloaded first page.
            screen.onRefreshListener2.onPullDownToRefresh(null);
            screen.onRefreshListener2.onPullUpToRefresh(null);
            waitUntil("the reloaded first page", () -> rows(list(screen)).get(0).startsWith("最新通知"));
            List<String> rows = rows(list(screen));
            // The reloaded page again has 20 rows: the new notice first, then 春节期间客服安排 second.
            assertEquals(20, rows.size());
            assertTrue(rows.get(1).startsWith("春节期间客服安排"));
        } finally {
            notices.clear();
            notices.addAll(kept);
        }
    }
}
