/*
 * Locates plugin APKs under the app's private "plugins" directory and loads their classes through
 * a single DexClassLoader. getPluginClassLoader creates that loader on first use and caches it in
 * a static field, and getClass resolves class names through it.
 */
package com.baidu.skeleton.plugin;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginReflect {

    public static String getApkPath(Context context, String apkName, String sub) {
        File apkFile = getApkPathForFile(context, apkName, sub);

        return apkFile != null ? apkFile.getAbsolutePath() : null;
    }

    /**
     * The path is <plugins dir>/apkName[/sub]/apkName.apk, so apkName "a" and sub "x" give
     * .../a/x/a.apk. Returns null when context is null or apkName is empty, and only the
     * directories are created.
     */
    private static File getApkPathForFile(Context context, String apkName, String sub) {
        File apkPath = null;
        if (context != null && !TextUtils.isEmpty(apkName)) {
            String prefix = context.getDir("plugins", Context.MODE_PRIVATE).getAbsolutePath();
            String dir = prefix + File.separator + apkName;
            if (!TextUtils.isEmpty(sub)) {
                dir = dir + File.separator + sub;
            }
            File filesDir = new File(dir);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }

            apkPath = new File(filesDir, apkName + ".apk");
        }

        return apkPath;
    }

    public static synchronized ClassLoader getPluginClassLoader(Context context, String apkPath) {

        // Synchronized, so only one loader is ever built. The first non-empty path fixes it, and
        // later calls get the same loader back whatever path they pass.
        if (sPluginClassLoader == null && !TextUtils.isEmpty(apkPath)) {
            File apk = new File(apkPath);
            sPluginClassLoader = new DexClassLoader(apk.getAbsolutePath(), apk.getParent(), null, PluginReflect.class.getClassLoader());
        }

        return sPluginClassLoader;
    }

    private static ClassLoader sPluginClassLoader = null;

    public static Class<?> getClass(Context context, String apkPath, String clazz) {
        Class<?> cls = null;
        try {
            // Passing true initializes the class. Any error is printed and yields null.
            cls = Class.forName(clazz, true, getPluginClassLoader(context, apkPath));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return cls;
    }
}
