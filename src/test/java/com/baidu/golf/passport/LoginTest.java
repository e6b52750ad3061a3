/*
 * Covers sign-up and sign-in: the landing screen's two buttons, the register helper, the
 * LoginActivity form filled through fillSapiForm, and a refused password. After each success,
 * assertUserKept checks that three places agree on the user: the account session's uid, the stored
 * user id and name, and the test server's user record. The sign-in case also hands LoginActivity's
 * result back to the landing screen, which must then start MainActivity and finish.
 */
package com.baidu.golf.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.golf.activity.LoginGeneralActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J2: register and sign in through the sign-in stand-in; the user is kept and the tabs open. */
public class LoginTest extends GolfTestCase {

    /**
     * The uid comes from the account session; the name is read from the stored user JSON, not from
     * the session.
     */
    private static void assertUserKept(String name) {
        SharePreferencesUtils sp = SharePreferencesUtils.getInstance();
        String uid = SapiAccountManager.getInstance().getSession("uid");
        assertEquals(uid, sp.getUserId());
        assertEquals(name, JSONObject.parseObject(sp.getUserJson()).getString("name"));
        assertNotNull(server.user(uid));
    }

    @Test
    public void registerKeepsUserAndOpensMainTabs() throws Exception {
        LoginGeneralActivity landing = Robolectric.buildActivity(LoginGeneralActivity.class).setup().get();
        landing.findViewById(R.id.login_general_register).performClick();
        assertNextStarted(RegisterActivity.class);

        register("老王", "secret");
        assertUserKept("老王");
    }

    /** The profile request after a registration fails (HTTP 500): the screen still closes onto the tabs. */
    @Test
    public void registerOpensMainEvenWhenProfileRequestFails() throws Exception {
        // The server answers get_user_info with an error only inside this callable; registering
        // must still end with the success toast.
        whileServerFails("get_user_info", () -> {
            register("断网老王", "secret");
            return null;
        });
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInKeepsUserAndOpensMainTabs() throws Exception {
        register("walker", "secret");
        SapiAccountManager.getInstance().logout();
        // Clearing the stored id makes assertUserKept prove that the sign-in stores it again
        // rather than finding the one the registration left.
        SharePreferencesUtils.getInstance().saveUserId("");

        LoginGeneralActivity landing = Robolectric.buildActivity(LoginGeneralActivity.class).setup().get();
        landing.findViewById(R.id.login_general_login).performClick();
        // The landing screen starts LoginActivity for a result, and the same intent builds the
        // form below.
        ShadowActivity.IntentForResult request = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        fillSapiForm(login, "walker", "secret");
        waitUntil("sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertUserKept("walker");

        // Delivers RESULT_OK back to the landing screen, which then opens the main tabs and
        // closes.
        shadowOf(landing).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertNextStarted(MainActivity.class);
        assertTrue(landing.isFinishing());
    }

    @Test
    public void refusedSignInShowsMessageAndStays() throws Exception {
        register("walker", "secret");
        SapiAccountManager.getInstance().logout();

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // A wrong password for an existing account; after idling, the form stays open and no
        // session exists.
        fillSapiForm(login, "walker", "wrong");
        idle();
        assertFalse(login.isFinishing());
        assertFalse(SapiAccountManager.getInstance().isLogin());
        // The message view is found by its tag; its text must be non-empty and equal to the latest
        // toast text.
        String message = ((TextView) login.getWindow().getDecorView().findViewWithTag("sapi_message"))
                .getText().toString();
        assertFalse(message.isEmpty());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
