package com.baidu.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.baidu.golf.activity.DiscoverPayActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.dbutils.DBCreateUtil;
import com.baidu.golf.dbutils.OrmUtils;
import com.baidu.golf.passport.RegisterActivity;
import com.baidu.golf.utils.BitmapHelp;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.skeleton.stat.SimpleStatHelper;
import com.baidu.skeleton.util.TinyDB;
import com.lidroid.xutils.HttpUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.GolfServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once on 127.0.0.1 and
 * named by the golf.server setting before the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GolfTestCase {

    protected static GolfServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = GolfServer.start(0, new File("stubs/seed.json"));
            System.setProperty("golf.server", server.baseUrl());
        }
    }

    /** The process outlives one test here, unlike on a phone: clear what its statics keep. */
    @After
    public void resetProcessState() throws Exception {
        // let this test's requests be answered now, else the answers land in the next test
        awaitAnswers();
        setStatic(AppForegroundStateManager.class, "instance", null);
        setStatic(SharePreferencesUtils.class, "myContext", null); // else a late worker of this test reopens the store through this test's app
        setStatic(SharePreferencesUtils.class, "saveInfo", null);
        setStatic(SharePreferencesUtils.class, "saveEditor", null);
        setStatic(BitmapHelp.class, "bitmapUtils", null);
        setStatic(DBCreateUtil.class, "instance", null);
        OrmUtils.realeaseDbUtilsInstance();
        setStatic(SimpleStatHelper.class, "mLastStatCache", null);
        setStatic(TinyDB.class, "sInstance", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        MainActivity.instance = null;
        DiscoverPayActivity.instance = null;
        IApplication.JsonObject = "";
        IApplication.curTab = 0;
        IApplication.COOKIE = "";
        WXAPIFactory.clearSentRequests();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (server answers come from worker threads). */
    protected static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** Lets every request sent so far be answered, and the answers be handled on the main looper. */
    protected static void awaitAnswers() throws Exception {
        final ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "sExecutor");
        waitUntil("the answers to this test's requests", () -> http.getTaskCount() == http.getCompletedTaskCount()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs body while the server answers the action with HTTP 500, then hands the action back. */
    protected static void whileServerFails(final String action, Callable<?> body) throws Exception {
        Map<String, GolfServer.Action> actions = ReflectionHelpers.getField(server, "actions");
        GolfServer.Action kept = actions.get(action);
        server.action(action, c -> {
            throw new IllegalStateException(action + " down");
        });
        try {
            body.call();
        } finally {
            server.action(action, kept);
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent assertNextStarted(Class<?> cls) {
        Intent intent = nextStarted();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the next started activity, which must be of this class. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, assertNextStarted(cls)).setup().get();
        idle();
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown texts below view, joined by "|". */
    protected static String texts(View view) {
        return String.join("|", textList(view));
    }

    /** The shown texts below view, in order. */
    protected static List<String> textList(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static void fillSapiForm(Activity activity, String name, String password) {
        ((EditText) activity.getWindow().getDecorView().findViewWithTag("sapi_username")).setText(name);
        ((EditText) activity.getWindow().getDecorView().findViewWithTag("sapi_password")).setText(password);
        activity.getWindow().getDecorView().findViewWithTag("sapi_submit").performClick();
    }

    /** Registers through the app's register screen, which then opens the main tabs. */
    protected static void register(String name, String password) throws Exception {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillSapiForm(activity, name, password);
        waitUntil("registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // J21: a user without a name yet gets the profile form over the tabs
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()
                .endsWith(".CenterUserCompleteActivity")) {
            nextStarted();
        }
        assertNextStarted(MainActivity.class);
    }
}
