/*
 * Drives the members screen against the shared fake server. It signs up a fresh user, opens the
 * manager from the Me tab and checks that each save reaches both the server's "members" list and
 * the ListView rows. The save helper plays the editor activity that the manager started for a
 * result, then hands the editor's result back to the paused manager and resumes it. The second
 * test checks that the editor's mobile check rejects numbers with a toast before anything is
 * stored. It then seeds a member and checks that, with an order pending, picking a row hands off
 * to the pay screen and finishes the manager.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.MemberInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J22 members: the list of the "Me" tab, adding and editing, the hand-off to the pay screen. */
public class CenterStudentTest extends CenterTestCase {

    /**
     * Reads the server's lists under its lock, because the app's answers touch the same lists from
     * other threads. Returns the first member row whose uid matches, or null when the user has
     * none; the second test relies on that null.
     */
    private static JSONObject member(String uid) {
        synchronized (server) {
            for (Object o : server.list("members")) {
                if (uid.equals(((JSONObject) o).getString("uid"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** Fills the editor the manager started for a result and saves; hands the result back. */
    private static void save(ActivityController<CenterStudentManagerActivity> manager, String name, String mobile)
            throws Exception {
        // The last click must have started the editor for a result; the recorded request supplies
        // both the editor's launch intent and the request to answer.
        ShadowActivity.IntentForResult request = shadowOf(manager.get()).getNextStartedActivityForResult();
        final Activity editor = Robolectric.buildActivity(CenterUpdateStudentInfoActivity.class, request.intent).setup().get();
        ((EditText) editor.findViewById(R.id.student_name)).setText(name);
        ((EditText) editor.findViewById(R.id.student_phone)).setText(mobile);
        editor.findViewById(R.id.to_save).performClick();
        // The editor finishes only after the server answers the save, so its result intent is
        // complete only once this wait ends.
        waitUntil("the saved member", editor::isFinishing);
        // The result is delivered between pause and resume, as the system does, so the manager
        // sees it before it resumes and shows the saved member.
        manager.pause();
        shadowOf(manager.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        manager.resume();
    }

    @Test
    public void membersAddAndEdit() throws Exception {
        // A fresh user, so this uid has no members yet and the first save must create exactly one
        // row.
        String uid = signUp("带学员的人");
        meTab().findViewById(R.id.student_manager).performClick();
        ActivityController<CenterStudentManagerActivity> manager = Robolectric.buildActivity(
                CenterStudentManagerActivity.class, nextStarted()).setup();
        ListView list = (ListView) manager.get().findViewById(R.id.list_view);

        manager.get().findViewById(R.id.add_student).performClick();
        save(manager, "李小华", "13812345678");
        assertEquals("13812345678", member(uid).getString("mobile"));
        // A row joins the name, the mobile and the default mark with "|"; the first member added
        // becomes the default.
        assertEquals("李小华|13812345678|默认", awaitRows(list, 1).get(0));

        // Clicking a row opens the editor for that member, also for a result, so this second save
        // edits the same member instead of adding one.
        list.performItemClick(null, 0, 0);
        save(manager, "李小华", "15912345678");
        assertEquals("15912345678", member(uid).getString("mobile"));
        // The row count stays 1 through the edit, so awaitRows would return at once; only the
        // row's text shows the reload.
        waitUntil("the edited row", () -> rows(list).get(0).equals("李小华|15912345678|默认"));
    }

    /** The code's mobile pattern refuses a number before any request; from the pay screen a member goes back to it. */
    @Test
    public void mobilePatternAndPayHandOff() throws Exception {
        String uid = signUp("去付款的人");
        Activity editor = Robolectric.buildActivity(CenterUpdateStudentInfoActivity.class, new Intent()).setup().get();
        ((EditText) editor.findViewById(R.id.student_name)).setText("王芳");
        // One number is ten digits long, and the other two have eleven digits but prefixes the
        // pattern refuses; each click must toast and send nothing.
        for (String bad : new String[] {"15412345678", "1381234567", "18112345678"}) {
            ((EditText) editor.findViewById(R.id.student_phone)).setText(bad);
            editor.findViewById(R.id.to_save).performClick();
            assertEquals("输入的手机号不合法", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, member(uid));

        keep("members", "id", "9999", "uid", uid, "name", "王芳", "mobile", "18512345678", "is_default", "1");
        // The pending order; the manager passes this exact string on as the pay screen's
        // jsonObjectString extra.
        IApplication.JsonObject = "{\"class_id\":\"1\"}";
        ActivityController<CenterStudentManagerActivity> manager = Robolectric.buildActivity(
                CenterStudentManagerActivity.class).setup();
        ListView list = (ListView) manager.get().findViewById(R.id.list_view);
        awaitRows(list, 1);
        list.performItemClick(null, 0, 0);
        Intent pay = nextStarted();
        assertEquals(DiscoverPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("{\"class_id\":\"1\"}", pay.getStringExtra("jsonObjectString"));
        assertEquals("18512345678", ((MemberInfo) pay.getSerializableExtra("memberinfo")).mobile);
        assertTrue(manager.get().isFinishing());
    }
}
