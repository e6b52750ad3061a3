/*
 * Checks the orders and coupons pages of the Me tab, which both open in one generic activity that
 * holds a pull-to-refresh list. Orders are booked through the server's pay API, and then the test
 * reads the list a page at a time. Rows are drawn by binding fresh view holders and flattening
 * their texts to strings joined by "|", so a test can compare a whole row at once.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.golf.R;
import com.baidu.skeleton.SkeletonActivity;
import com.baidu.skeleton.widget.adapter.FastRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J24 the orders and coupons pages of the "Me" tab. */
public class CenterOrdersCouponsTest extends CenterTestCase {

    /** Books course 1 for the signed-in user as the pay screen does (the order stays unpaid). */
    private static void book() throws Exception {
        // The name is URL-encoded in the form body; an answer with "prepayid" means the order was
        // created.
        String answer = page(server.baseUrl() + "/wx/api/send", "action=addorder&cid=1&buy_num=1&locationId=11&useScore=0"
                + "&coupon=&name=%E6%9D%8E%E5%8D%8E&mobile=13812345678");
        assertTrue(answer, answer.contains("prepayid"));
    }

    private static SkeletonActivity page(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        return follow(SkeletonActivity.class);
    }

    private static PullToRefreshRecyclerView pull(Activity page) {
        return (PullToRefreshRecyclerView) page.findViewById(R.id.pullToRefresh);
    }

    /** The texts of each row as the adapter draws it (the status rows after the items too). */
    private static List<String> rows(Activity page) {
        List<String> out = new ArrayList<String>();
        // getItemCount includes the status rows after the items, so the list also returns texts
        // such as the "no more" footer.
        for (int i = 0; i < pull(page).getRefreshableView().getAdapter().getItemCount(); i++) {
            out.add(texts(row(page, i)));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static View row(Activity page, int i) {
        RecyclerView.Adapter adapter = pull(page).getRefreshableView().getAdapter();
        // Each call binds a fresh holder of the item's view type in a throwaway parent, so the row
        // does not depend on the list's layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(page), adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static int items(Activity page) {
        // getRealItemCount counts only data items, leaving out the status rows.
        return ((FastRecyclerAdapter<?>) pull(page).getRefreshableView().getAdapter()).getRealItemCount();
    }

    @Test
    public void ordersPageListsAndPages() throws Exception {
        signUp("订课的人");
        // Sixteen orders are one more than the first page of 15 holds, so one is left for the
        // second page.
        for (int i = 0; i < 16; i++) {
            book();
        }
        final SkeletonActivity orders = page(meTab(), R.id.course_order);
        waitUntil("the first page", () -> items(orders) == 15);
        String first = rows(orders).get(0);
        assertTrue(first, first.startsWith("北京朝阳高尔夫入门班|待支付|下单时间："));
        assertTrue(first, first.endsWith("|2030-04-13 09:00|1980|去支付"));

        // A pull from the end asks for the orders after the last one shown.
        pull(orders).setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull(orders).setRefreshing();
        waitUntil("the second page", () -> items(orders) == 16);
        // Once the load ends, the list is back in pull-from-start mode.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull(orders).getMode());
    }

    @Test
    public void couponsPageListsValidThenInvalid() throws Exception {
        signUp("有券的人");
        final SkeletonActivity coupons = page(meTab(), R.id.my_favourable);
        // The user has two valid coupons; row 2 is the footer with the link to the invalid ones.
        waitUntil("the coupons", () -> items(coupons) == 2);
        List<String> rows = rows(coupons);
        assertTrue(rows.get(0), rows.get(0).startsWith("¥|100|新人现金券|（可使用）|预约课程立减100元|2030-12-31|"));
        assertTrue(rows.get(1), rows.get(1).startsWith("8.5|"));
        assertTrue(rows.get(1), rows.get(1).contains("|周末下场折扣券|（即将过期）|"));
        assertEquals("没有更多了|查看不可用的优惠券", rows.get(2));

        // The footer link opens the same page filtered to status 1.
        row(coupons, 2).findViewById(R.id.itemInvalid).performClick();
        Intent invalid = nextStarted();
        assertEquals(1, invalid.getIntExtra("EXTRA_COUPON_FILTER_STATUS", 0));
        final SkeletonActivity expired = Robolectric.buildActivity(SkeletonActivity.class, invalid).setup().get();
        waitUntil("the expired coupons", () -> items(expired) == 1);
        String row = rows(expired).get(0);
        // The one invalid coupon expired in February 2017.
        assertTrue(row, row.contains("春节红包|") && row.contains("|2017-02-"));
    }
}
