/*
 * Measures and clears the app's local storage: the internal files directory, the internal cache
 * directory and, from API level 8 (FROYO) on, the external cache directory, plus WebView database
 * files and cookies. The static context is shared state, so CalculateCacheSize or setContext must
 * run before clearAppCache, which reads it.
 */
package com.baidu.golf.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtil {
    private static Context context;

    public static void setContext(Context context) {
        CacheUtil.context = context;
    }

    /**
     * Sums file lengths under the three directories and formats the total; a zero total returns
     * "0KB" directly, because the "#.00" pattern would render 0 as ".00B".
     */
    public String CalculateCacheSize(Context context) {
        CacheUtil.context = context;
        File dataDir = context.getFilesDir();
        File cacheDir = context.getCacheDir();

        long fileSize = 0;
        long cacheSize = 0;

        fileSize += getDirSize(dataDir);
        cacheSize += getDirSize(cacheDir);

        if (CacheUtil.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File appCacheDir = CacheUtil.getExternalCacheDir(context);
            cacheSize += getDirSize(appCacheDir);
        }

        long total = cacheSize + fileSize;
        if (total > 0) {
            return CacheUtil.formatFileSize(total);
        } else {
            return "0KB";
        }
    }

    /**
     * Returns 0 for null or a non-directory; each subdirectory adds its own length() as well as
     * its contents, found by depth-first recursion.
     */
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    /**
     * True when the running SDK level is at least VersionCode.
     */
    public static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Picks a unit by 1024-based thresholds and keeps two decimals, so 1536 gives "1.50KB" and 500
     * gives "500.00B".
     */
    public static String formatFileSize(long number) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (number < 1024) {
            fileSizeString = df.format((double) number) + "B";
        } else if (number < 1024 * 1024) {
            fileSizeString = df.format((double) number / 1024) + "KB";
        } else if (number < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) number / (1024 * 1024)) + "MB";
        } else {
            fileSizeString = df.format((double) number / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * Deletes the WebView database files along with their -shm and -wal companions, then empties
     * the three directories.
     */
    public static void clearAppCache() {
        //清除webview缓存
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webview.db-shm");
        context.deleteDatabase("webview.db-wal");
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webviewCache.db-shm");
        context.deleteDatabase("webviewCache.db-wal");

        // Each threshold is the current time, so every entry last modified before this call counts
        // as old and is deleted.
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        if (CacheUtil.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(CacheUtil.getExternalCacheDir(context), System.currentTimeMillis());
        }
    }

    /**
     * Removes every WebView cookie; unlike initWithBaiduAccount, it does not call sync()
     * afterwards.
     */
    public static void clearCookies(Context context) {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
    }

    /**
     * @param dir           当前删除目录
     * @param timeThreshold 时间阈值(删除早于该时间 的文件)，单位为毫秒
     * @return int 这次 删 除的文件总数
     */
    private static int clearCacheFolder(File dir, long timeThreshold) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // A subdirectory's children are deleted first, so it is empty when its own
                        // delete() is tried below; File.delete() fails on a non-empty directory.
                        deletedFiles += clearCacheFolder(child, timeThreshold);
                    }
                    if (child.lastModified() < timeThreshold) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the scan of this directory, but the count reached so far is
                // still returned.
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

}
