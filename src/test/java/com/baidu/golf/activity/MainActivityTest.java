/*
 * Robolectric tests of the main tab screen: the static launcher starts it, the created activity
 * sets itself as the static instance, the tab bar hides and shows on request, and destroying the
 * activity clears that static field.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;

import com.baidu.golf.GolfTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J3: the main tabs open from launchMainActivity, keep the instance, and hide the tab bar. */
public class MainActivityTest extends GolfTestCase {

    @Test
    public void launchOpensMainTabs() {
        MainActivity.launchMainActivity(RuntimeEnvironment.getApplication());
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        assertSame(main, MainActivity.instance);

        View tabs = main.findViewById(com.baidu.golf.R.id.main_tab_bar);
        // Hiding and then showing is checked on the same view, so both calls act on the tab bar
        // found once after setup.
        main.hideTabListener();
        assertEquals(View.GONE, tabs.getVisibility());
        main.showTabListener();
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // The lifecycle is driven through pause and stop before destroy, and the static reference
        // must be null afterwards, so a destroyed screen does not stay reachable.
        controller.pause().stop().destroy();
        assertNull(MainActivity.instance);
    }
}
