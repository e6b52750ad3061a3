/*
 * Looks up app resources by name, loads text or JSON from raw resources, assets or files, picks a
 * system theme by SDK level, and swaps an Activity's Resources for ones built from another APK
 * path. Name lookups funnel into getResourceIdByName with the app's own package; text loaders
 * funnel into loadReaderData, and the JSON loaders then parse with JsonUtils. getRes builds the
 * new Resources and setResources installs them through reflection, so getRes comes first and its
 * result is passed on. Most failures are logged and turned into null, 0 or false.
 */
package com.baidu.skeleton.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ResHelper {

    /**
     * Constant names are used as the type string for Resources.getIdentifier, so they must match
     * the resource type names exactly.
     */
    public enum ResType {
        id, drawable, string, layout, raw, menu, anim, style
    }

    public static String getPackageName(Context context) {
        return (context != null) ? context.getPackageName() : null;
    }

    public static Drawable getDrawableByName(Context context, String imageName) {
        int drawableId = getResourceIdByName(context, imageName, ResType.drawable, getPackageName(context));
        // getIdentifier returns 0 when no resource matches, so any positive id means the name was
        // found.
        return drawableId > 0 ? getResources(context).getDrawable(drawableId) : null;
    }

    public static String getStringByName(Context context, String stringName) {
        int stringId = getResourceIdByName(context, stringName, ResType.string, getPackageName(context));
        return stringId > 0 ? getResources(context).getString(stringId) : null;
    }

    public static int getIdByName(Context context, String name) {
        return getResourceIdByName(context, name, ResType.id, getPackageName(context));
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getResourceIdByName(context, name, ResType.layout, getPackageName(context));
    }

    public static int getMenuIdByName(Context context, String name) {
        return getResourceIdByName(context, name, ResType.menu, getPackageName(context));
    }

    public static int getAnimIdByName(Context context, String name) {
        return getResourceIdByName(context, name, ResType.anim, getPackageName(context));
    }

    public static int getStyleIdByName(Context context, String name) {
        return getResourceIdByName(context, name, ResType.style, getPackageName(context));
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getResourceIdByName(context, name, ResType.drawable, getPackageName(context));
    }

    public static int getRawIdByName(Context context, String name) {
        return getResourceIdByName(context, name, ResType.raw, getPackageName(context));
    }

    public static int getResourceIdByName(Context context, String terms, ResType resourceType, String packageName) {
        // Missing context, name or package returns 0, the same value getIdentifier gives for an
        // unknown name, so callers need only one check.
        if (context != null && !TextUtils.isEmpty(terms) && !TextUtils.isEmpty(packageName)) {
            Resources resources = getResources(context);
            String resourceTypName = resourceType.name();
            return resources.getIdentifier(terms, resourceTypName, packageName);
        }
        return 0;
    }

    public static Resources getResources(Context context) {
        return (context != null) ? context.getResources() : null;
    }

    public static Resources getRes(Resources res, String apkPath) {
        if (res != null && apkPath != null) {
            try {
                AssetManager newAsset = AssetManager.class.newInstance();
                addAssetPath(newAsset, apkPath);
                // The new Resources sees only the assets of apkPath but keeps the display metrics
                // and configuration of res, so density and locale match the host; on null input or
                // any failure the original res is returned unchanged.
                return new Resources(newAsset, res.getDisplayMetrics(), res.getConfiguration());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return res;
    }

    private static Method sMtdAddAssetPath = null;

    // AssetManager.addAssetPath is hidden, so it is called through reflection
    private static void addAssetPath(AssetManager asset, String path) {
        try {
            // The reflected method is looked up once and cached in a static field for later calls.
            if (sMtdAddAssetPath == null) {
                sMtdAddAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                sMtdAddAssetPath.setAccessible(true);
            }
            // A failure here is thrown, so getRes falls back to the original Resources.
            Object cookie = sMtdAddAssetPath.invoke(asset, path);
            // addAssetPath reports failure with a 0 cookie rather than an exception, so it is
            // turned into one here.
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                throw new IllegalStateException("addAssetPath returned 0 for " + path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            throw new RuntimeException(t);
        }
    }

    // Replaces the resources held by the activity's base context via its private fields
    public static boolean setResources(Activity act, Resources res) {
        if (act != null && res != null) {
            Context base = null;
            Class<?> cls = act.getClass();
            // getDeclaredField only sees fields declared by that exact class, so the search climbs
            // superclasses until one declares mBase; a miss throws, is logged, and the loop moves
            // up.
            while (cls != Object.class) {
                try {
                    Field f = cls.getDeclaredField("mBase");
                    if (f != null) {
                        f.setAccessible(true);
                        base = (Context)f.get(act);
                        break;
                    }
                } catch (Throwable t) {
                    LogUtils.e("t=" + t);
                }
                cls = cls.getSuperclass();
            }
            boolean resb = false;
            // With no base context found, nothing is changed and false is returned.
            if (base != null) {
                cls = base.getClass();
                // The same climb is done on the base context's class to find mResources; true is
                // returned only when the field was actually set.
                while (cls != Object.class) {
                    try {
                        Field f = cls.getDeclaredField("mResources");
                        if (f != null) {
                            f.setAccessible(true);
                            f.set(base, res);
                            resb = true;
                            break;
                        }
                    } catch (Throwable t) {
                        LogUtils.e("t=" + t);
                    }
                    cls = cls.getSuperclass();
                }
            }
            return resb;
        }
        return false;
    }

    private final static int APP_DEFAULT_THEME = android.R.style.Theme_DeviceDefault_Light;

    public static int selectDefaultTheme(Context context) {
        // Fallback used if the package lookup fails, which selects the oldest theme.
        int targetSdk = 9;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            targetSdk = info.targetSdkVersion;
        } catch (Throwable t) {}

        // The target SDK picks the theme: e.g. 9 gives Theme, 13 gives Theme_Holo and 21 gives
        // Theme_DeviceDefault.
        return selectSystemTheme(0, targetSdk, android.R.style.Theme, android.R.style.Theme_Holo, android.R.style.Theme_DeviceDefault);
    }


    public static int getDefaultTheme() {
        return APP_DEFAULT_THEME;
    }

    public static int selectDefaultTheme2(Context context) {
        // Unlike selectDefaultTheme this uses the SDK of the running device, and from 11 upward
        // both branches give the light device-default theme.
        return selectSystemTheme(0, Build.VERSION.SDK_INT, android.R.style.Theme, getDefaultTheme(), getDefaultTheme());
    }

    private static int selectSystemTheme(int curr,
                                         int targetSdkVersion,
                                         int v1,
                                         int v2,
                                         int v3) {
        // A nonzero curr is returned as given; the callers here always pass 0, so the SDK ranges
        // below decide.
        if( curr == 0 ) {
            if( targetSdkVersion < 11 ) {
                curr = v1;
            } else if( targetSdkVersion < 14 ) {
                curr = v2;
            } else {
                curr = v3;
            }
        }

        return curr;
    }

    public static <T> T loadRawJson(Context context, int resid, Class<T> cls) {
        String data = loadRawData(context, resid);
        return loadDataJson(data, cls);
    }

    public static <T> T loadDataJson(String data, Class<T> cls) {
        T t = null;
        try {
            // Empty text, which loadReaderData returns for an empty source, yields null without a
            // parse attempt.
            if (!TextUtils.isEmpty(data)) {
                t = JsonUtils.fromJson(cls, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    public static String loadRawData(Context context, int resId) {
        InputStreamReader inputReader = null;
        try {
            // Only an unknown encoding is caught here; the opened stream is closed later by
            // loadReaderData.
            inputReader = new InputStreamReader(context.getResources().openRawResource(resId), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("e=" + e);
            return null;
        }
        return loadReaderData(inputReader);
    }

    public static <T> T loadAssetJson(Context context, String name, Class<T> cls) {
        String data = loadAssetData(context, name);
        return loadDataJson(data, cls);
    }

    public static String loadAssetData(Context context, String fileName) {
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("e=" + e);
            return null;
        }
        return loadReaderData(inputReader);
    }

    public static <T> T loadFileJson(Context context, String fileName, Class<T> cls) {
        String data = loadFileData(context, fileName);
        return loadDataJson(data, cls);
    }

    public static String loadFileData(Context context, String fileName) {
        InputStreamReader inputReader = null;
        try {
            // fileName is a plain file path opened directly; a missing file is logged and returns
            // null.
            inputReader = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("e=" + e);
            return null;
        }
        return loadReaderData(inputReader);
    }

    private static String loadReaderData(InputStreamReader inputReader) {
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        StringBuffer result = new StringBuffer("");
        try {
            // Each line is followed by a newline, the last one included, so "a\nb" comes back as
            // "a\nb\n" and line endings become \n; an I/O error keeps what was read so far.
            while ((line = bufReader.readLine()) != null)
                result.append(line).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing both covers the reader and the underlying stream, which the callers
                // opened and hand over here.
                inputReader.close();
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }
}
