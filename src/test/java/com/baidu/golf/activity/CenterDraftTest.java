/*
 * Checks the drafts page: of six videos put into a fake media store, only the user's own mp4 files
 * of at least 3 s under BaiduGolf/uid are listed. The test then plays the newest draft, expecting
 * the publish flag, and deletes the other through edit mode and the confirmation dialog. It checks
 * that the store entry goes away and that edit mode ends.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.golf.utils.SharePreferencesUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J17: the drafts are the user's own videos; a tap plays one with the publish button; edit mode deletes. */
public class CenterDraftTest extends GolfTestCase {

    @Test
    public void draftsShowPlayAndDelete() throws Exception {
        register("drafter", "secret");
        String uid = SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getUserId();
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        // Drafts are read from the cache folder named after the signed-in user's id.
        File mine = new File(root, "BaiduGolf/" + uid);
        FakeMediaStore media = FakeMediaStore.install();
        // addVideo returns the stored path and takes the duration in milliseconds.
        String a = media.addVideo(mine, "swing-a.mp4", 5000);
        String b = media.addVideo(mine, "swing-b.mp4", 65000);
        media.addVideo(mine, "swing-c.mp4", 2000);                       // under 3 s
        media.addVideo(mine, "swing-d.3gp", 5000);                       // not mp4
        media.addVideo(new File(root, "BaiduGolf/other"), "swing-e.mp4", 5000); // another user's
        media.addVideo(new File(root, "DCIM"), "swing-f.mp4", 5000);      // not the app's

        CenterDraftActivity drafts = Robolectric.buildActivity(CenterDraftActivity.class).setup().get();
        GridView grid = drafts.findViewById(R.id.gridView);
        // Only a and b pass the filters, so the grid settles at two items.
        waitUntil("drafts", () -> grid.getAdapter().getCount() == 2);
        View first = grid.getAdapter().getView(0, null, grid);     // newest title first
        // Item 0 is b: 65000 ms is 65 s, shown as 01:05.
        assertEquals("01:05", ((TextView) first.findViewById(R.id.video_duration)).getText().toString());

        first.performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayPortraitActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b, play.getStringExtra("videoUrl"));
        // isVisibleRelease asks the player to show the publish button.
        assertTrue(play.getBooleanExtra("isVisibleRelease", false));

        ((CheckBox) drafts.findViewById(R.id.checkbox)).setChecked(true);
        grid.getAdapter().getView(1, null, grid).performClick();
        TextView delete = drafts.findViewById(R.id.delete_selected);
        // The delete button counts the selected drafts, here the single item 1, which is a.
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        // The dialog's left button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        waitUntil("delete", () -> grid.getAdapter().getCount() == 1);
        assertFalse(media.paths().contains(a));
        // After the delete the page leaves edit mode.
        assertFalse(((CheckBox) drafts.findViewById(R.id.checkbox)).isChecked());
    }
}
