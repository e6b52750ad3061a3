// Stand-in for xUtils 2 (com.lidroid.xutils): result callbacks of BitmapUtils.display, called on the main thread. Written from this app's calls.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** Called before loading starts when the image is not in memory; drawable is the loading image. */
    public void onLoadStarted(T container, String uri, Drawable loadingDrawable) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
