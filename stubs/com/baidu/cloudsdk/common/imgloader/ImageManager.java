// Stand-in for the Baidu cloud SDK image manager (com.baidu.cloudsdk.common.imgloader): loads the image of a
// Uri through AsyncImageLoader, keeps decoded images in a small memory cache, and calls the listener on the
// main thread. Written from this app's calls.
package com.baidu.cloudsdk.common.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

public class ImageManager {
    private static ImageManager instance;

    private final LruCache<String, Bitmap> cache;

    private ImageManager() {
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 16, 32 * 1024);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
            }
        };
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /** Loads the image; the listener gets it (or null on failure) on the main thread. */
    public void loadImage(Context context, final Uri uri, final AsyncImageLoader.IAsyncImageLoaderListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (uri == null) {
            deliver(mainHandler, listener, null);
            return;
        }
        final String key = uri.toString();
        Bitmap cached = cache.get(key);
        if (cached != null) {
            deliver(mainHandler, listener, cached);
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        AsyncImageLoader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AsyncImageLoader.decode(appContext, uri);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                deliver(mainHandler, listener, bitmap);
            }
        });
    }

    private static void deliver(Handler handler, final AsyncImageLoader.IAsyncImageLoaderListener listener,
            final Bitmap bitmap) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(bitmap);
            }
        });
    }
}
