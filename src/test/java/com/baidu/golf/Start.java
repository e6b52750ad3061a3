/*
 * Walks the app from its launcher activity through up to ten screens in one test. Each screen is
 * built with Robolectric, given time for server answers to arrive and show, then recorded by show,
 * which prints the activity class and its visible texts and draws the decor view into a PNG. goOn
 * then does a person's step on that screen and returns the next started intent, or null to stop.
 * Screen numbers name the files: 1 to 10 for the tour, 0 for the filled sign-up form, and 61
 * onward for the main tabs.
 */
package com.baidu.golf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.golf.activity.CenterUserCompleteActivity;
import com.baidu.golf.activity.GuideActivity;
import com.baidu.golf.activity.LoginGeneralActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.activity.WelcomeActivity;
import com.baidu.golf.passport.RegisterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): runs the launcher activity against the stand-in server, follows
 * the screens it opens (splash, guide, sign-in landing, registration, the profile form of a new
 * user, the main tabs one by one), prints each one's activity and texts and writes target/screens/NN-Name.png.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends GolfTestCase {

    @Test
    public void tour() throws Exception {
        // The launcher intent of the app's own package finds the entry activity from the manifest,
        // so no class is named here.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The cap of ten screens stops a chain of screens that keep opening one another; a null
        // intent from goOn ends the tour sooner.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Thirty rounds of 50 ms real sleep plus 50 ms of looper time, about 1.5 s in all, let
            // worker threads answer and delayed posts run.
            for (int i = 0; i < 30; i++) { // let the server's answers arrive and show
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            show(screen, activity);
            intent = goOn(activity);
        }
        System.out.println("== server: " + server.baseUrl() + ", screens in target/screens");
    }

    /** What a person does on each screen; null ends the tour. */
    private Intent goOn(final Activity activity) throws Exception {
        if (activity instanceof WelcomeActivity) {
            // Moving the looper clock 2 s on lets posts delayed that long run, so the splash can
            // start its next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        } else if (activity instanceof GuideActivity) {
            activity.findViewById(R.id.jump).performClick();
        } else if (activity instanceof LoginGeneralActivity) {
            activity.findViewById(R.id.login_general_register).performClick();
        } else if (activity instanceof RegisterActivity) {
            ((EditText) activity.getWindow().getDecorView().findViewWithTag("sapi_username")).setText("golfer");
            ((EditText) activity.getWindow().getDecorView().findViewWithTag("sapi_password")).setText("123456");
            // Screen 0 records the filled form before submitting, so its file sorts ahead of the
            // tour's files.
            show(0, activity);
            activity.getWindow().getDecorView().findViewWithTag("sapi_submit").performClick();
            // Sign-up is taken as done once the register activity finishes.
            waitUntil("sign-up", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
        } else if (activity instanceof CenterUserCompleteActivity) {
            // Leaving the profile form by back must also finish it before the next started screen
            // is read.
            activity.onBackPressed();
            waitUntil("profile saved", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
        } else if (activity instanceof MainActivity) {
            ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.main_tab_bar);
            // Index 0 is the tab already recorded as this screen, so clicks start at 1; tab 2 is
            // saved as screen 62.
            for (int i = 1; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).performClick();
                for (int j = 0; j < 30; j++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                show(60 + i, activity);
            }
            return null;
        } else {
            return null;
        }
        // Pops the oldest started intent not yet read; null ends the loop.
        return nextStarted();
    }

    private static void show(int screen, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = textList(decor);
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        System.out.println("   texts: " + texts);
        // The decor view must already be laid out, since a bitmap of zero width or height cannot
        // be made.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Screen 3 of class GuideActivity becomes 03-GuideActivity.png.
        File out = new File(dir, String.format("%02d-%s.png", screen, name));
        FileOutputStream stream = new FileOutputStream(out);
        // The stream is closed even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
    }
}
