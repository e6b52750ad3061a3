/*
 * Tests the course order lists and the order detail screen against the test server's order
 * records. The JSONObject that order() returns reflects the server's record: tests change it while
 * holding the server's monitor and later read it to see what the app's requests did. The detail
 * helper fetches the server's copy with the detail query, opens the detail screen with it and
 * waits until the screen shows it. The tests cover the three list tabs, paying or cancelling an
 * unpaid order, refunding or rating a paid one, the refund outcomes and a row that went stale.
 * nextStartedIs matches a started intent and, for the lists, also requires CLEAR_TOP.
 */
package com.baidu.golf.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.activity.DiscoverCourseDetailActivity;
import com.baidu.golf.activity.order.AddCommentActivity;
import com.baidu.golf.activity.order.OrderDetailActivity;
import com.baidu.golf.activity.order.OrderRefundActivity;
import com.baidu.golf.bean.CourseOrderInfo;
import com.baidu.golf.fragment.CourseOrderFragmentSupport;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.golf.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J30: the order lists by status, an order's detail with pay, cancel, refund and rating. */
public class CourseOrdersTest extends DiscoverTestCase {

    /** A paid order whose class is over (the server's clock has passed its time). */
    private static JSONObject classOver(JSONObject order) {
        // Changes to a server record are made while holding the server's monitor, as every other
        // such write in these tests is.
        synchronized (server) {
            order.put("begin_time", "2020-03-01 09:00");
        }
        return order;
    }

    /** The detail screen as a list row opens it, bound to the server's copy. */
    private static OrderDetailActivity detail(JSONObject order) throws Exception {
        // The screen gets the order as the server's detail query returns it, not the local
        // JSONObject, so it sees the fields the server fills as well.
        final CourseOrderInfo info = JSON.parseObject(post("/wx/api/query", "action", "detail", "order_id",
                order.getString("m_order_id")).getString("data"), CourseOrderInfo.class);
        OrderDetailActivity.satrtActivity(host(), info);
        final OrderDetailActivity detail = follow(OrderDetailActivity.class);
        // Returns only once the order number matches this order and the course name is non-empty,
        // so the screen has shown the order's data and not just an empty layout.
        waitUntil("server copy", () -> text(detail, R.id.order_number).equals(info.m_order_id)
                && !text(detail, R.id.course_name).isEmpty());
        return detail;
    }

    private static Activity host() {
        // A bare started Activity serves as the launcher, so each screen is opened through its own
        // static start method as the app would open it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ListAdapter rows(Fragment list) {
        ListView view = ((ListViewRefreshWrap) list.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter rows = view.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
        // unwrapping leaves only the data rows, so counts and positions ignore them.
        return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
    }

    private static String row(ListAdapter rows, int i) {
        // A fresh row view is built for position i; the result joins course name, pay status and
        // the action button's label with single spaces.
        View v = rows.getView(i, null, null);
        return ((TextView) v.findViewById(R.id.course_name)).getText() + " " + ((TextView) v.findViewById(R.id.pay_status)).getText()
                + " " + ((TextView) v.findViewById(R.id.pay_onclick)).getText();
    }

    @Test
    public void listsShowAllToPayAndToRate() throws Exception {
        register("orders_lists", "secret1");
        // The third argument decides paid or not: false gives an unpaid order (it lands in the
        // to-pay tab), true a paid one; the over order also counts for the to-rate tab, giving
        // counts of 3, 1 and 1.
        order("1", "11", false);
        order("4", "12", true);
        classOver(order("2", "21", true));
        CourseOrderFragmentSupport.startActivity(host());
        final CourseOrderFragmentSupport lists = follow(CourseOrderFragmentSupport.class);
        View tabs = lists.findViewById(android.R.id.content);
        tabs.findViewById(R.id.fragment_will_evaluate).performClick();
        final Fragment[] pages = new Fragment[3];
        waitUntil("three lists", () -> {
            for (int i = 0; i < 3; i++) {
                // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives the
                // fragments it adds, so each tab's fragment is found by its position.
                pages[i] = lists.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            }
            // The null check on the last page keeps the row counts from being read before the
            // pages exist; the wait returns true only when all three counts match.
            return pages[2] != null && rows(pages[0]).getCount() == 3 && rows(pages[1]).getCount() == 1
                    && rows(pages[2]).getCount() == 1;
        });
        // In the all list the over order comes first and offers rating, the upcoming paid one
        // second and offers refund; the unpaid row at index 2 is not checked here.
        assertEquals("上海佘山挥杆进阶课 已付款 评价", row(rows(pages[0]), 0));
        assertEquals("北京顺义短杆精修课 已付款 退款", row(rows(pages[0]), 1));
        assertEquals("北京朝阳高尔夫入门班 待付款 去付款", row(rows(pages[1]), 0));
        assertEquals("上海佘山挥杆进阶课 已付款 评价", row(rows(pages[2]), 0));

        // The to-pay row's action opens the detail screen and passes the row's order as the
        // serializable courseInfo extra.
        rows(pages[1]).getView(0, null, null).findViewById(R.id.pay_onclick).performClick();
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("北京朝阳高尔夫入门班", ((CourseOrderInfo) detail.getSerializableExtra("courseInfo")).name);
    }

    @Test
    public void unpaidOrderIsPaidLaterOrCancelled() throws Exception {
        register("orders_unpaid", "secret1");
        JSONObject first = order("1", "11", false);
        JSONObject second = order("4", "12", false);

        OrderDetailActivity detail = detail(first);
        assertEquals("待付款", text(detail, R.id.order_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_linear).getVisibility());
        // On an unpaid order the to_comment button pays: it sends a PayReq carrying the order's
        // prepay id and starts the WeChat pay entry screen.
        detail.findViewById(R.id.to_comment).performClick();
        waitUntil("pay request", () -> !WXAPIFactory.sentRequests().isEmpty());
        assertEquals(first.getString("prepay_id"), ((PayReq) WXAPIFactory.sentRequests().get(0)).prepayId);
        assertEquals(WXPayEntryActivity.class.getName(), nextStarted().getComponent().getClassName());

        // left_button cancels the order, which the server marks as m_status 3, and the app then
        // relaunches the order lists with CLEAR_TOP.
        detail.findViewById(R.id.left_button).performClick();
        waitUntil("cancelled", () -> "3".equals(first.getString("m_status")));
        waitUntil("lists", () -> nextStartedIs(CourseOrderFragmentSupport.class));

        OrderDetailActivity other = detail(second);
        // right_button cancels as well, but goes on to the course page and finishes the detail
        // screen.
        other.findViewById(R.id.right_button).performClick();
        waitUntil("cancelled", () -> "3".equals(second.getString("m_status")));
        waitUntil("course page", () -> nextStartedIs(DiscoverCourseDetailActivity.class));
        assertTrue(other.isFinishing());
    }

    @Test
    public void paidOrderIsRefundedOrRated() throws Exception {
        register("orders_paid", "secret1");
        JSONObject upcoming = order("4", "12", true);
        JSONObject over = classOver(order("2", "21", true));

        OrderDetailActivity detail = detail(upcoming);
        assertEquals("退款", text(detail, R.id.to_comment));
        detail.findViewById(R.id.to_comment).performClick();
        final OrderRefundActivity refund = follow(OrderRefundActivity.class);
        // order_2 picks reason 2, which the server keeps as refund_reason; refund_status 3 marks
        // the refund as asked for.
        refund.findViewById(R.id.order_2).performClick();
        ((EditText) refund.findViewById(R.id.refund_contents)).setText("临时出差");
        refund.findViewById(R.id.to_submit).performClick();
        waitUntil("refund asked", () -> "3".equals(upcoming.getString("refund_status")));
        assertEquals("2", upcoming.getString("refund_reason"));
        assertEquals("临时出差", upcoming.getString("refund_instruction"));
        waitUntil("lists", () -> nextStartedIs(CourseOrderFragmentSupport.class));
        // Reopened from the server's copy, the same button now reads as refund in progress instead
        // of refund.
        assertEquals("退款中", text(detail(upcoming), R.id.to_comment));

        OrderDetailActivity rated = detail(over);
        // A paid order whose class is over offers rating on the same button.
        assertEquals("去评价", text(rated, R.id.to_comment));
        rated.findViewById(R.id.to_comment).performClick();
        AddCommentActivity comment = follow(AddCommentActivity.class);
        ((RatingBar) comment.findViewById(R.id.course_stified)).setRating(4);
        ((RatingBar) comment.findViewById(R.id.location_stified)).setRating(5);
        ((EditText) comment.findViewById(R.id.course_text)).setText("教练很耐心");
        comment.findViewById(R.id.to_comment).performClick();
        // the server keeps the rating before its answer reaches the app: wait for the app's reply handling too
        waitUntil("rated", () -> "3".equals(over.getString("comment_status")) && nextStartedIs(CourseOrderFragmentSupport.class));
        assertEquals("已评价成功", ShadowToast.getTextOfLatestToast());
        JSONObject kept;
        // The last entry of course_comments is the rating just posted; size and get run under one
        // lock so both see the same list.
        synchronized (server) {
            kept = (JSONObject) server.list("course_comments").get(server.list("course_comments").size() - 1);
        }
        // The rating of 4 set on the bar is kept as the text 4.0.
        assertEquals("4.0", kept.getString("course_star"));
        assertEquals("教练很耐心", kept.getString("comment"));
        assertEquals("已评论", text(detail(over), R.id.to_comment));
    }

    @Test
    public void refundOutcomeOffersBuyingAgainOnlyOnClick() throws Exception {
        register("orders_refunded", "secret1");
        // Refund status 4 reads as refund succeeded and 5 as refund failed; the same steps run for
        // each.
        for (String status : new String[] {"4", "5"}) {
            JSONObject order = order("4", "12", true);
            synchronized (server) {
                order.put("refund_status", status);
            }
            OrderDetailActivity detail = detail(order);
            assertEquals("4".equals(status) ? "退款成功" : "退款失败", text(detail, R.id.order_status));
            // Opening the detail screen starts no activity by itself; only the click below does.
            assertNull(nextStarted());
            detail.findViewById(R.id.to_comment).performClick();
            // The click starts an intent whose id extra is 4, the first argument the order was
            // made with.
            assertEquals("4", nextStarted().getStringExtra("id"));
        }
    }

    @Test
    public void refundingOrderOpenedFromStaleUnpaidRowAsksNoPayment() throws Exception {
        register("orders_stale_row", "secret1");
        JSONObject order = order("4", "12", false);
        // the to-pay list's copy, taken before the order is paid and a refund asked elsewhere
        CourseOrderInfo row = JSON.parseObject(post("/wx/api/query", "action", "myself", "status", "1")
                .getJSONArray("data").getString(0), CourseOrderInfo.class);
        assertEquals("1", row.m_status);
        // The pay notify marks the order paid and the refund request then asks for a refund, both
        // sent straight to the server without the app.
        assertEquals("0", post("/wx/pay/notify", "prepay_id", order.getString("prepay_id")).getString("errno"));
        assertEquals("0", post("/wx/api/send", "action", "refund", "order_id", order.getString("m_order_id"),
                "reason_id", "2", "instruction", "临时出差").getString("errno"));

        OrderDetailActivity.satrtActivity(host(), row);
        final OrderDetailActivity detail = follow(OrderDetailActivity.class);
        waitUntil("server copy", () -> "退款中".equals(text(detail, R.id.to_comment)));
        View button = detail.findViewById(R.id.to_comment);
        // Counts the get_pay_info requests so far, so the check below shows the click asked for no
        // payment info.
        int asked = server.log("get_pay_info").size();
        assertFalse("the unpaid copy's pay listener is kept", button.hasOnClickListeners());
        assertFalse(button.performClick());
        // idle() lets any work the click posted run before checking that no pay request, server
        // call or activity start came of it.
        idle();
        assertTrue(WXAPIFactory.sentRequests().isEmpty());
        assertEquals(asked, server.log("get_pay_info").size());
        assertNull(nextStarted());
    }

    private static boolean nextStartedIs(Class<?> cls) {
        Intent intent = nextStarted();
        // Reads one intent from nextStarted() and matches its class; for the order lists it also
        // needs FLAG_ACTIVITY_CLEAR_TOP, so a plain start of the lists does not count.
        return intent != null && cls.getName().equals(intent.getComponent().getClassName())
                && (cls != CourseOrderFragmentSupport.class || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
