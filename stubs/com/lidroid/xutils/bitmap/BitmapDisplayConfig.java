// Stand-in for xUtils 2 (com.lidroid.xutils): how BitmapUtils decodes and shows one image (size, config, rotation). Written from this app's calls.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * Holds only the size limit, Bitmap.Config and rotation flag, unlike xUtils's BitmapDisplayConfig,
 * which also carries loading and load-failed drawables.
 */
public class BitmapDisplayConfig {
    private int maxWidth;
    private int maxHeight;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private boolean autoRotation;

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public boolean isAutoRotation() {
        return autoRotation;
    }

    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public BitmapDisplayConfig cloneConfig() {
        BitmapDisplayConfig c = new BitmapDisplayConfig();
        c.maxWidth = maxWidth;
        c.maxHeight = maxHeight;
        c.bitmapConfig = bitmapConfig;
        c.autoRotation = autoRotation;
        return c;
    }
}
