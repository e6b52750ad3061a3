/*
 * Checks that three dialog classes size their windows from the display metrics of the activity
 * passed in while the shared WindowParams size is zero: CustomDialog takes 80% of the width, the
 * list and view dialogs the full width, and the view dialog 40% of the height.
 */
package com.baidu.golf.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.golf.R;
import com.baidu.golf.utils.WindowParams;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.golf.widget.CustomListDialog;
import com.baidu.golf.widget.CustomViewDialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dialogs size themselves from the screen of the activity that builds them, also when nothing measured it yet. */
public class FeedDialogsTest extends FeedTestCase {

    @Test
    public void dialogsTakeTheBuildingActivitysScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        WindowParams.width = 0;
        WindowParams.height = 0;
        assertEquals((int) (0.8 * width),
                new CustomDialog(activity, R.style.dialog_fragment, null).getWindow().getAttributes().width);
        // Zeroed again before each dialog so none can use a size an earlier one left in the
        // static; on a 480-pixel-wide screen the first check expects 384.
        WindowParams.width = 0;
        assertEquals(width, new CustomListDialog(activity, R.style.dialog_fragment, Arrays.asList("七号铁"), null)
                .getWindow().getAttributes().width);
        WindowParams.width = 0;
        CustomViewDialog view = new CustomViewDialog(activity, R.style.dialog_fragment, Arrays.asList("七号铁"), null);
        assertEquals(width, view.getWindow().getAttributes().width);
        assertEquals((int) (height * 0.4), view.getWindow().getAttributes().height);
    }
}
