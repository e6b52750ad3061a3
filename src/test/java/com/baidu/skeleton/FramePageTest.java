/*
 * Checks that a frame page started through SkeletonUtils is built from the sample recycler page
 * file, that a JSON option tree in the intent can retitle it and swap its content fragment, and
 * how FrameProp parses page files and merges an option tree into them. The start helper launches
 * from a throwaway host and returns the intent Robolectric captured. The tests then build
 * SkeletonActivity from that intent. The second test also receives the toolbar's event through
 * EventBus into the shared action field.
 */
package com.baidu.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.skeleton.component.pager.CptPagerNormalTabBar;
import com.baidu.skeleton.component.pager.ViewPagerFixed;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.plugin.PluginHostActivity;
import com.baidu.skeleton.sample.RecyclerFragment;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.widget.simple.SimpleToolbar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J34: frame pages built from their page file, with the option tree merged in. */
public class FramePageTest extends GolfTestCase {

    /**
     * Robolectric does not launch the activity; it only records the intent, so the caller builds
     * the page from the returned intent itself.
     */
    private static Intent start(String optionJson) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null option sends a null intent rather than an empty one, so the first test covers the
        // path with no extras at all.
        Intent intent = optionJson == null ? null : new Intent().putExtra("intent_option_json", optionJson);
        SkeletonUtils.startFrameActivity(host, SkeletonUtils.RawType.RT_SAMPLE_RECYCLER, intent);
        // getNextStartedActivity gives null when nothing was started, which makes the caller fail
        // on getComponent.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void pageFileBuildsItsPage() {
        Intent intent = start(null);
        assertEquals(SkeletonActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the page file's fragments are attached before
        // they are looked up by tag.
        SkeletonActivity page = Robolectric.buildActivity(SkeletonActivity.class, intent).setup().get();

        FragmentManager fragments = page.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("toolbar") instanceof SimpleToolbar);
        assertTrue(fragments.findFragmentByTag("content") instanceof RecyclerFragment);
        assertEquals("示例", text(page, R.id.toolbarTitle));
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.recyclerView);
        // getChildCount counts only rows laid out as views, so this also checks that the list was
        // laid out, not just filled.
        assertEquals(3, rows.getChildCount());
        assertEquals("视频教学", ((TextView) rows.getChildAt(0).findViewById(R.id.itemText)).getText().toString());
        assertEquals("消息", ((TextView) rows.getChildAt(2).findViewById(R.id.itemText)).getText().toString());

        page.findViewById(R.id.actionBack).performClick();
        idle(); // lets ButterKnife take clicks again
        assertTrue(page.isFinishing());
    }

    @Test
    public void optionTreeRetitlesAndSwapsContentForATabPager() {
        // The root tag must equal the page file's root tag or nothing merges. actionId is a
        // resource id name, and the content's clazz swaps the fragment for a tab pager whose two
        // children become tabs.
        String option = "{\"tag\":\"sample_recycler\",\"children\":["
                + "{\"tag\":\"toolbar\",\"props\":{\"title\":\"我的页面\",\"actionText\":\"完成\",\"actionId\":\"id_toolbar_save\"}},"
                + "{\"tag\":\"content\",\"props\":{\"clazz\":\"com.baidu.skeleton.component.pager.CptPagerNormalTabBar\"},\"children\":["
                + "{\"tag\":\"视频\",\"props\":{\"title\":\"videoteach\",\"clazz\":\"com.baidu.skeleton.sample.RecyclerFragment\"}},"
                + "{\"tag\":\"商城\",\"props\":{\"title\":\"商城\",\"clazz\":\"com.baidu.skeleton.sample.RecyclerFragment\"}}]}]}";
        SkeletonActivity page = Robolectric.buildActivity(SkeletonActivity.class, start(option)).setup().get();

        assertEquals("我的页面", text(page, R.id.toolbarTitle));
        // Giving actionText is what makes the action button visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.actionNormal).getVisibility());
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("content") instanceof CptPagerNormalTabBar);
        LinearLayout tabs = (LinearLayout) page.findViewById(R.id.tabContainer);
        // a tab title is a string name; one that names no string shows the tab's tag
        assertEquals("视频教学", ((TextView) tabs.getChildAt(0).findViewById(R.id.tabTitle)).getText().toString());
        assertEquals("商城", ((TextView) tabs.getChildAt(1).findViewById(R.id.tabTitle)).getText().toString());
        ViewPagerFixed pager = (ViewPagerFixed) page.findViewById(R.id.pagerContainer);
        assertEquals(0, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        // the action button posts its action id
        EventBus.getDefault().register(this);
        try {
            // Unregistering in finally matters because the default bus is process-wide, and a
            // leftover subscriber would outlive this test.
            page.findViewById(R.id.actionNormal).performClick();
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The id name "id_toolbar_save" reaches the event as the int R.id.id_toolbar_save. If no
        // event arrived, action is null and this line throws.
        assertEquals(R.id.id_toolbar_save, action.getBundle().getInt("actionId"));
    }

    /**
     * This field is filled only while the second test has this instance registered on the bus.
     */
    private ToolbarActionEvent action;

    @Subscribe
    public void onEvent(ToolbarActionEvent event) {
        action = event;
    }

    @Test
    public void pageFileParsingAndMergeRules() {
        FrameProp base = JsonUtils.fromJson(FrameProp.class, "{\"tag\":\"p\",\"props\":{\"layoutId\":\"activity_frame\",\"n\":16},"
                + "\"children\":[{\"tag\":\"a\",\"props\":{\"x\":\"1\"}},{\"tag\":\"b\"}]}");
        // The number 16 in the page file is kept as the string "16", and getIntProp parses that
        // string, with -1 as the fallback.
        assertEquals("16", base.getProp("n"));
        assertEquals(16, base.getIntProp("n", -1));
        // a JSON true is not a string: the whole file fails to parse
        assertNull(JsonUtils.fromJson(FrameProp.class, "{\"tag\":\"p\",\"props\":{\"backConfirm\":true}}"));

        // another root tag: nothing is merged
        FrameProp other = JsonUtils.fromJson(FrameProp.class, "{\"tag\":\"q\",\"props\":{\"n\":\"1\"}}");
        // A different root tag makes updateProp return false and leave every prop as it was.
        assertTrue(!base.updateProp(other));
        assertEquals("16", base.getProp("n"));

        // same root tag: props overwritten, children matched by exact tag, the others appended
        FrameProp option = JsonUtils.fromJson(FrameProp.class, "{\"tag\":\"p\",\"props\":{\"n\":\"32\"},"
                + "\"children\":[{\"tag\":\"a\",\"props\":{\"x\":\"2\",\"y\":\"3\"}},{\"tag\":\"B\"},{\"tag\":\"c\"}]}");
        // Props merge key by key, so n becomes "32" and layoutId stays. Tags compare
        // case-sensitively, so "a" merges (x becomes 2, y is added) while "B" and "c" are
        // appended: a, b, B, c.
        assertTrue(base.updateProp(option));
        assertEquals("32", base.getProp("n"));
        assertEquals("activity_frame", base.getProp("layoutId"));
        assertEquals(4, base.getChildCount());
        assertEquals("2", base.getChildByIndex(0).getProp("x"));
        assertEquals("3", base.getChildByIndex(0).getProp("y"));
        assertEquals("B", base.getChildByIndex(2).getTag());
        assertEquals("c", base.getChildByIndex(3).getTag());
    }

    /**
     * Passes only if building the activity from an empty intent throws JUnit's
     * AssertionFailedError during setup.
     */
    @Test(expected = AssertionFailedError.class)
    public void pageWithoutAnyTreeDies() {
        // the plugin host has no page file of its own; without an option tree it has nothing to build
        Robolectric.buildActivity(PluginHostActivity.class, new Intent()).setup();
    }
}
