/*
 * Holds one lazily created xUtils BitmapUtils shared by the whole process. It caches images in
 * memory and on disk under FileUtils.getExternalCachePath(), with MD5-hashed file names. Both
 * getters are synchronized on the class, so only one instance is built. The Context and settings
 * of whichever call comes first are the ones kept.
 */
package com.baidu.golf.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.skeleton.util.FileUtils;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

public class BitmapHelp {
    /**
     * Null until the first getter call; every later call returns this same object.
     */
    private static com.lidroid.xutils.BitmapUtils bitmapUtils;

    private BitmapHelp() {

    }

    public synchronized static com.lidroid.xutils.BitmapUtils getBitmapUtils(Context ctx) {
        if (bitmapUtils == null) {
            bitmapUtils = new com.lidroid.xutils.BitmapUtils(ctx, FileUtils.getExternalCachePath());
            // RGB_565 instead of the default ARGB_8888 to reduce memory use
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.configDefaultAutoRotation(true);
            bitmapUtils.configMemoryCacheEnabled(true);
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configDiskCacheFileNameGenerator(new MD5FileNameGenerator());
        }
        return bitmapUtils;
    }

    /**
     * Builds or returns the same shared instance as getBitmapUtils, configured the same way.
     */
    public synchronized static com.lidroid.xutils.BitmapUtils getBitmapUtilsWithDefaultIcon(
            Context ctx, int bitmapid) {

        if (bitmapUtils == null) {
            bitmapUtils = new com.lidroid.xutils.BitmapUtils(ctx, FileUtils.getExternalCachePath());
            // RGB_565 instead of the default ARGB_8888 to reduce memory use
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.configDefaultAutoRotation(true);
            bitmapUtils.configMemoryCacheEnabled(true);
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configDiskCacheFileNameGenerator(new MD5FileNameGenerator());
        }
        return bitmapUtils;
    }

}
