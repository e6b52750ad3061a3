/*
 * Covers the Me tab for signed-in and signed-out users, and the settings screen it opens. A first
 * test completes the profile form after sign-up and checks the server, the local prefs and the
 * tab's counts. Other tests check the header layout, the sign-in prompt after logout, and the
 * settings actions: update check, QR code screen and logging out, which clears both the session
 * and the stored user.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import com.baidu.golf.R;
import com.baidu.golf.activity.setting.SettingActivity;
import com.baidu.golf.bundle.zxing.QRCodeActivity;
import com.baidu.golf.passport.RegisterActivity;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18 the "Me" tab and J4 the settings it opens. */
public class CenterMyTabTest extends CenterTestCase {

    /** J21 the form after the first sign-up, then J18 the tab with what the server keeps. */
    @Test
    public void completedProfileShowsOnMeTab() throws Exception {
        // A first user is signed up so its follow record gives the new user one follower.
        String fan = signUp("球友甲");
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillSapiForm(register, "新球友小明", "secret");
        waitUntil("the sign-up", register::isFinishing);
        String uid = SapiAccountManager.getInstance().getSession("uid");
        // keep stores on the server a follow from the first user to the new one, which the
        // followers count reads.
        keep("follows", "uid", fan, "follow_uid", uid, "time", System.currentTimeMillis());
        // Sign-up starts the profile form first and then the main screen.
        Intent form = nextStarted();
        assertEquals(CenterUserCompleteActivity.class.getName(), form.getComponent().getClassName());
        assertNextStarted(MainActivity.class);
        CenterUserCompleteActivity complete = Robolectric.buildActivity(CenterUserCompleteActivity.class, form).setup().get();
        ((EditText) complete.findViewById(R.id.nickname)).setText("王小明");
        // The man choice is stored as gender "1".
        complete.findViewById(R.id.man).performClick();
        ((EditText) complete.findViewById(R.id.content)).setText("周末练球");
        complete.findViewById(R.id.to_entrance).performClick();
        waitUntil("the saved profile", complete::isFinishing);
        assertEquals("王小明", server.user(uid).getString("real_name"));
        assertEquals("1", server.user(uid).getString("gender"));
        // The sign is checked in the user JSON kept in local prefs.
        assertEquals("周末练球", JSONObject.parseObject(SharePreferencesUtils.getInstance().getUserJson()).getString("sign"));

        MainActivity main = meTab();
        assertEquals("王小明", text(main, R.id.displyName));
        assertEquals("0", text(main, R.id.follow_count));
        assertEquals("1", text(main, R.id.followers_count));
        main.findViewById(R.id.followers).performClick();
        Intent page = nextStarted();
        assertEquals(CenterUserActionFragmentActivity.class.getName(), page.getComponent().getClassName());
        // Type 2 opens the followers list for this uid.
        assertEquals(2, page.getIntExtra("type", 0));
        assertEquals(uid, page.getStringExtra("uid"));
    }

    /** The header holds the portrait row and the counts row below its title bar. */
    @Test
    public void headerHoldsPortraitAndCounts() throws Exception {
        signUp("头部小明");
        MainActivity main = meTab();
        View row = main.findViewById(R.id.personal_info);
        View top = (View) row.getParent();
        View counts = main.findViewById(R.id.follow);
        assertTrue(row.getHeight() > 0);
        assertTrue(counts.getHeight() > 0);
        // The counts row's container ends within the height of the portrait row's parent, so both
        // sit inside the header.
        assertTrue(((View) counts.getParent()).getBottom() <= top.getHeight());
    }

    @Test
    public void signedOutMeTabAsksToSignIn() throws Exception {
        signUp("离开的小明");
        SapiAccountManager.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(7).performClick();
        idle();
        // Signed out, the name slot shows the sign-in prompt, a re-login toast appears, and the
        // app moves to the sign-in screen.
        assertEquals(main.getString(R.string.immediately_login), text(main, R.id.displyName));
        assertEquals(main.getString(R.string.login_expired_relogin_please), ShadowToast.getTextOfLatestToast());
        assertNextStarted(LoginGeneralActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsCheckVersionAndLogOut() throws Exception {
        signUp("设置小明");
        MainActivity main = meTab();
        main.findViewById(R.id.setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);

        setting.findViewById(R.id.setting_check_update).performClick();
        // The latest dialog can be null or another dialog before the update reply arrives, hence
        // both checks.
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "有新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本：修复问题，提升体验", String.valueOf(shadowOf(update).getMessage()));
        // Confirming opens the download URL from the server in a VIEW intent.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/download/golf.apk", download.getDataString());

        setting.findViewById(R.id.actionQrcode).performClick();
        assertNextStarted(QRCodeActivity.class);

        setting.findViewById(R.id.login_out_button).performClick();
        // The confirm dialog's left button performs the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        assertNextStarted(LoginGeneralActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        assertFalse(SapiAccountManager.getInstance().isLogin());
        // Logout leaves both stored user fields as empty strings.
        assertEquals("", SharePreferencesUtils.getInstance().getUserJson());
        assertEquals("", SharePreferencesUtils.getInstance().getUserId());
        // Nothing is started beyond the sign-in screen.
        assertNull(nextStarted());
    }
}
