/*
 * Copies the app's own built resources apk to the path PluginReflect gives for the plugin
 * "sample", starts a page from it through PluginUtils, and builds PluginHostActivity from the
 * captured intent. The checks show that the page reads its resources from that apk and still
 * builds the sample recycler page.
 */
package com.baidu.skeleton.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.skeleton.sample.RecyclerFragment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J35: PluginUtils opens PluginHostActivity on a page file named inside a plugin apk. The apk here is
 * the app's own aapt-built resources apk (no dex: the host's classes serve the page's fragments).
 */
public class PluginPageTest extends GolfTestCase {

    @Test
    public void pluginPageIsBuiltFromTheApk() throws Exception {
        Properties build = new Properties();
        // The Android Gradle plugin writes this file for unit tests with Android resources;
        // android_resource_apk is the path of the built resources apk. A missing file gives a null
        // stream, and load then throws.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            build.load(in);
        }
        // The app's own Resources are kept so the test can show that the page uses a different
        // instance.
        Resources own = RuntimeEnvironment.getApplication().getResources();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String apkPath = PluginReflect.getApkPath(host, "sample", null);
        // REPLACE_EXISTING lets a rerun overwrite a copy left by an earlier run.
        Files.copy(Paths.get(build.getProperty("android_resource_apk")), Paths.get(apkPath), StandardCopyOption.REPLACE_EXISTING);

        PluginUtils.startPluginActivity(host, null, "raw_sample_recycler", null, apkPath);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PluginHostActivity.class.getName(), intent.getComponent().getClassName());
        PluginHostActivity page = Robolectric.buildActivity(PluginHostActivity.class, intent).setup().get();

        assertEquals(apkPath, page.getApkPath());
        assertNotSame(own, page.getResources());
        // Ids from the app's R resolve in the plugin's Resources only because the apk is the app's
        // own resource build, so the ids match.
        assertEquals("示例", page.getResources().getString(R.string.skel_sample_title));
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("content") instanceof RecyclerFragment);
        assertEquals("示例", ((TextView) page.findViewById(R.id.toolbarTitle)).getText().toString());
        // Here the adapter's count is checked, not the laid-out children, so layout does not
        // matter.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
