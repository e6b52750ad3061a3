/*
 * Drives ListPopupMenu in single and multi selection mode, and DateSelectPopupMenu. Each popup is
 * shown over a SkeletonActivity's decor view. The listeners record results in the picked list and
 * the date field, which are fresh for each test because JUnit makes a new instance per test
 * method. The tests reach the menus' package-level fields (popup window, list view, adapter, year
 * wheel) directly from the same package.
 */
package com.baidu.skeleton.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.skeleton.SkeletonActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J34: the list popup and the date popup hand back what was picked. */
public class PopupMenuTest extends GolfTestCase {

    /**
     * Single selection adds one Item here. Multi selection adds the whole confirmed List as a
     * single element.
     */
    private final List<Object> picked = new ArrayList<Object>();

    private ListPopupMenu listMenu(Activity page, boolean multi) {
        ListPopupMenu menu = new ListPopupMenu(page);
        // All three items share type 2; the label is what toString gives and the tag is what the
        // test reads back.
        menu.addItems(Arrays.asList(new BasePopupMenu.Item(2, "黑T", "black"),
                new BasePopupMenu.Item(2, "蓝T", "blue"), new BasePopupMenu.Item(2, "白T", "white")));
        menu.setMultiSelectionEnabled(multi);
        menu.setOnItemSelectedListener(new BasePopupMenu.OnItemSelectedListener() {
            public void selected(View v, BasePopupMenu.Item item, int position) {
                picked.add(item);
            }

            public void multiSelected(View v, List<BasePopupMenu.Item> items) {
                picked.add(items);
            }
        });
        menu.showAtLocation(page.getWindow().getDecorView(), Gravity.BOTTOM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the popup is laid out and attached
        return menu;
    }

    private static void tap(ListPopupMenu menu, int position) {
        // A row is built from the adapter instead of taken from the list, so no layout pass is
        // needed. The row id passed equals the position.
        menu.mListView.performItemClick(menu.mAdapter.getView(position, null, menu.mListView), position, position);
    }

    private static View button(AnyPopupMenu menu, int id) {
        // The buttons live in the popup's own content view, not in the activity's views.
        return menu.mPopupWindow.getContentView().findViewById(id);
    }

    private static Activity page() {
        return Robolectric.buildActivity(SkeletonActivity.class).setup().get();
    }

    @Test
    public void singleSelectionReportsTheTappedItemAndCloses() {
        ListPopupMenu menu = listMenu(page(), false);
        assertTrue(menu.isShowing());
        // Single selection needs no confirm button, because a tap both reports and closes.
        assertEquals(View.GONE, button(menu, R.id.actionConfirm).getVisibility());
        // Index 1 is the "蓝T" item with tag "blue".
        tap(menu, 1);
        assertEquals(1, picked.size());
        assertEquals("blue", ((BasePopupMenu.Item) picked.get(0)).tag);
        assertFalse(menu.isShowing());
    }

    @Test
    public void multiSelectionConfirmsTheTickedItemsInListOrder() {
        ListPopupMenu menu = listMenu(page(), true);
        assertEquals(View.VISIBLE, button(menu, R.id.actionConfirm).getVisibility());
        button(menu, R.id.actionConfirm).performClick();
        idle();
        assertTrue("nothing ticked: confirm keeps the menu open", menu.isShowing() && picked.isEmpty());

        tap(menu, 2);
        tap(menu, 0);
        tap(menu, 1);
        // After taps on 2, 0, 1 and 0 again, items 1 and 2 are ticked.
        tap(menu, 0); // untick
        assertTrue(menu.isShowing());
        View row = menu.mAdapter.getView(2, null, menu.mListView);
        // A freshly built row for a ticked item shows itemImage as its tick.
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemImage).getVisibility());
        button(menu, R.id.actionConfirm).performClick();
        idle();
        @SuppressWarnings("unchecked")
        List<BasePopupMenu.Item> items = (List<BasePopupMenu.Item>) picked.get(0);
        // The confirmed list follows list order (1, then 2), not tap order (2, then 1).
        assertEquals(Arrays.asList("蓝T", "白T"), Arrays.asList(items.get(0).toString(), items.get(1).toString()));
        assertFalse(menu.isShowing());
    }

    /**
     * Holds the last millis the date listener received; zero means nothing was handed back.
     */
    private long date;

    private DateSelectPopupMenu dateMenu(Activity page, long time) {
        DateSelectPopupMenu menu = new DateSelectPopupMenu(page, time);
        menu.setOnDateSelectListener(new DateSelectPopupMenu.OnDateSelectListener() {
            public void onDateChanged(long time) {
                date = time;
            }
        });
        menu.showAtLocation(page.getWindow().getDecorView(), Gravity.BOTTOM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the popup is laid out and attached
        return menu;
    }

    /**
     * Converts millis to fields in the default time zone, the same zone the test used to build the
     * dates.
     */
    private static Calendar day(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    @Test
    public void dateSelectionKeepsRealDaysAndNoFutureDates() {
        Activity page = page();
        Calendar leap = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays that of now.
        leap.set(2020, Calendar.FEBRUARY, 29);
        DateSelectPopupMenu menu = dateMenu(page, leap.getTimeInMillis());
        // The year wheel's index is year minus 1950, so 71 selects 2021. February 2021 has 28
        // days, so the day drops from 29 to 28.
        menu.mWheelYear.setCurrentItem(2021 - 1950); // no 29 February in 2021
        button(menu, R.id.actionConfirm).performClick();
        idle();
        assertEquals(Arrays.asList(2021, Calendar.FEBRUARY, 28),
                Arrays.asList(day(date).get(Calendar.YEAR), day(date).get(Calendar.MONTH), day(date).get(Calendar.DAY_OF_MONTH)));
        assertFalse(menu.isShowing());

        // the wheels end today: the last day of next year comes back as today
        Calendar today = Calendar.getInstance();
        Calendar future = Calendar.getInstance();
        // December 31 of next year is always after today, so the wheels bring it back to today.
        future.set(today.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31);
        menu = dateMenu(page, future.getTimeInMillis());
        button(menu, R.id.actionConfirm).performClick();
        idle();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), day(date).get(Calendar.DAY_OF_YEAR));
        assertEquals(today.get(Calendar.YEAR), day(date).get(Calendar.YEAR));
        // cancel hands back nothing
        date = 0;
        menu = dateMenu(page, leap.getTimeInMillis());
        button(menu, R.id.actionCancel).performClick();
        idle();
        assertEquals(0, date);
        assertFalse(menu.isShowing());
    }
}
