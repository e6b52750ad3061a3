package com.baidu.golf.bundle.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.service.ScoreUploadHelper;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.skeleton.SkeletonActivity;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.WidgetUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the score and footprint tests: pages built from the intents the app starts, texts, the server's log. */
public abstract class ScoreTestCase extends GolfTestCase {

    public static final String GUANLAN = "深圳观澜湖高尔夫球会";
    public static final String SHAHE = "深圳沙河高尔夫球会";
    public static final int[] PARS = {4, 4, 3, 5, 4, 4, 3, 4, 5};

    /** Registers (a session with a user id) and stores a position at Guanlan (lat,lng) in Shenzhen. */
    protected static void signIn(String name) throws Exception {
        register(name, "secret");
        SharePreferencesUtils sp = SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.saveUserLocation("22.7012,114.0823");
        sp.saveUserCityId("340");
    }

    /** Runs the main looper (its clock moving on) until cond holds. */
    protected static void await(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static void awaitText(final Activity activity, final String text) throws Exception {
        try {
            await("\"" + text + "\"", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(activity).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + texts(activity));
        }
    }

    protected static int rawOf(Intent intent) {
        return intent.getIntExtra("intent_theme_json", 0);
    }

    /** The frame page of the next started intent, which must show the given page file. */
    protected static Activity followPage(int raw) throws Exception {
        Intent intent = nextStarted();
        assertNotNull("no page started", intent);
        assertEquals(SkeletonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(raw),
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(rawOf(intent)));
        SkeletonActivity page = Robolectric.buildActivity(SkeletonActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return page;
    }

    /** Starts the page as its callers in the app do (through SkeletonUtils), with these extras. */
    protected static Activity open(SkeletonUtils.RawType type, Intent extras) throws Exception {
        Intent intent = (extras == null ? new Intent() : extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SkeletonUtils.startFrameActivity(RuntimeEnvironment.getApplication(), type, intent);
        return followPage(type.value());
    }

    /** The shown texts of the window, joined by "|". */
    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the shown view with this text, or the nearest clickable view holding it. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the left (confirm) button of the dialog shown last. */
    protected static void confirmDialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps a view (or its clickable parent), past the app's 500 ms double-tap guard. */
    protected static void tap(View view) throws Exception {
        java.lang.reflect.Field last = WidgetUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The popup window shown last. */
    protected static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        return popup;
    }

    /** Picks these rows of the list popup shown last, then confirms when it has a confirm button. */
    protected static void pick(String... titles) {
        View content = popup().getContentView();
        ListView list = (ListView) content.findViewById(R.id.popupListView);
        for (String title : titles) {
            int at = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    at = i;
                }
            }
            assertTrue("no row " + title, at >= 0);
            list.performItemClick(null, at, at);
        }
        View confirm = content.findViewById(R.id.actionConfirm);
        if (confirm != null && confirm.getVisibility() == View.VISIBLE) {
            confirm.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The post_data of every sherrie/golf call of type/event, in order. */
    protected static List<JSONObject> calls(String type, String event) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.log(null)) {
            JSONObject params = (JSONObject) o;
            if (type.equals(params.getString("type")) && event.equals(params.getString("event"))) {
                out.add(JSONObject.parseObject(params.getString("param")).getJSONObject("post_data"));
            }
        }
        return out;
    }

    /** A 9-hole card of course "A" at the club; strokes 0 are holes not played yet. */
    protected static ScoreBeans.HolesData card(String club, String date, int[] strokes, int[] putts, int fairwayHits) {
        ScoreBeans.HolesData data = new ScoreBeans.HolesData();
        data.club = club;
        data.date = date;
        data.course = "A场";
        data.teePosition = "蓝T";
        data.start = "A场1";
        data.holeCount = "9";
        data.holes = new ScoreBeans.HoleBean[PARS.length];
        for (int i = 0; i < PARS.length; i++) {
            ScoreBeans.HoleBean hole = new ScoreBeans.HoleBean();
            hole.title = "A场" + (i + 1);
            hole.par = String.valueOf(PARS[i]);
            if (strokes[i] > 0) {
                hole.stroke = String.valueOf(strokes[i]);
                hole.toPar = String.valueOf(strokes[i] - PARS[i]);
                hole.putt = String.valueOf(putts[i]);
                hole.fairway = i < fairwayHits ? ScoreBeans.FAIRWAY_MIDDLE : ScoreBeans.FAIRWAY_LEFT;
                hole.sand = "0";
                hole.penalty = "0";
            }
            data.holes[i] = hole;
        }
        data.updateStatus();
        return data;
    }

    /** Saves the card as the app's pages do; returns its local id. */
    protected static int saveLocal(ScoreBeans.HolesData data) {
        return ScoreUploadHelper.saveOrUpdateScore(RuntimeEnvironment.getApplication(), 0, data.status,
                JsonUtils.toJson(ScoreBeans.HolesData.class, data));
    }
}
