// Stand-in for xUtils 2 (com.lidroid.xutils): loads http(s), file and assets images into views on worker threads, with memory and disk caches. Written from this app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils #" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final File diskCacheDir;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private volatile boolean memoryCacheEnabled = true;
    private volatile boolean diskCacheEnabled = true;
    private volatile FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
    private final LruCache<String, Bitmap> memoryCache;
    /** The URI each view was last asked to show; late results for an older URI are dropped. */
    private final Map<View, String> viewUris = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = TextUtils.isEmpty(diskCachePath)
                ? new File(this.context.getCacheDir(), "xBitmapCache") : new File(diskCachePath);
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
        return this;
    }

    public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
        defaultConfig.setAutoRotation(autoRotation);
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheFileNameGenerator(FileNameGenerator generator) {
        if (generator != null) {
            fileNameGenerator = generator;
        }
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        final BitmapDisplayConfig config = defaultConfig.cloneConfig();
        config.setMaxSize(size(container, true), size(container, false));
        final String key = uri + "#" + config.getMaxWidth() + "x" + config.getMaxHeight();
        String previous = viewUris.put(container, uri == null ? "" : uri);

        Bitmap cached = memoryCacheEnabled && uri != null ? memoryCache.get(key) : null;
        if (cached != null) {
            cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (previous != null && !previous.equals(uri)) {
            // the view still shows the image of another URI (e.g. a reused list row)
            cb.onLoadStarted(container, uri, null);
        }
        if (TextUtils.isEmpty(uri)) {
            // The failed drawable is always null in this stub, while xUtils passes the load-failed
            // drawable of the display config, so callbacks here must not expect one.
            cb.onLoadFailed(container, uri, null);
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapLoadFrom[] from = new BitmapLoadFrom[] {BitmapLoadFrom.URI};
                Bitmap bitmap = null;
                try {
                    bitmap = load(uri, config, from);
                } catch (Exception e) {
                    android.util.Log.w("BitmapUtils", "load failed: " + uri + ": " + e);
                }
                if (bitmap != null && memoryCacheEnabled) {
                    memoryCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(viewUris.get(container))) {
                            return;
                        }
                        if (result != null) {
                            cb.onLoadCompleted(container, uri, result, config, from[0]);
                        } else {
                            // As with an empty URI, a failed load reports a null drawable, not a
                            // configured load-failed image.
                            cb.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    public void clearCache(String uri) {
        clearMemoryCache(uri);
        clearDiskCache(uri);
    }

    public void clearMemoryCache(String uri) {
        if (uri == null) {
            return;
        }
        for (String key : new ArrayList<String>(memoryCache.snapshot().keySet())) {
            if (key.startsWith(uri + "#")) {
                memoryCache.remove(key);
            }
        }
    }

    public void clearDiskCache(String uri) {
        if (uri != null) {
            new File(diskCacheDir, fileNameGenerator.generate(uri)).delete();
        }
    }

    private Bitmap load(String uri, BitmapDisplayConfig config, BitmapLoadFrom[] from) throws IOException {
        String lower = uri.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            if (!diskCacheEnabled) {
                return decode(null, download(uri, null), config);
            }
            File file = new File(diskCacheDir, fileNameGenerator.generate(uri));
            if (file.isFile() && file.length() > 0) {
                from[0] = BitmapLoadFrom.DISK_CACHE;
            } else {
                download(uri, file);
            }
            return decode(file.getAbsolutePath(), null, config);
        }
        if (uri.startsWith("assets/")) {
            return decode(null, readAll(context.getAssets().open(uri.substring("assets/".length()))), config);
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        return new File(path).isFile() ? decode(path, null, config) : null;
    }

    /** Fetches uri into file (through a temporary file), or into the returned bytes when file is null. */
    private byte[] download(String uri, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            if (file == null) {
                return readAll(conn.getInputStream());
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File tmp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("cannot write " + file);
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap decode(String path, byte[] data, BitmapDisplayConfig config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } else {
            BitmapFactory.decodeFile(path, opts);
        }
        int sample = 1;
        int maxW = config.getMaxWidth();
        int maxH = config.getMaxHeight();
        if (maxW > 0 && maxH > 0) {
            while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        opts.inPreferredConfig = config.getBitmapConfig();
        Bitmap bitmap = data != null
                ? BitmapFactory.decodeByteArray(data, 0, data.length, opts) : BitmapFactory.decodeFile(path, opts);
        if (bitmap != null && path != null && config.isAutoRotation()) {
            bitmap = rotate(bitmap, path);
        }
        return bitmap;
    }

    private static Bitmap rotate(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The view's width (or height) when known, else its layout size, else the screen's. */
    private int size(View view, boolean width) {
        int s = width ? view.getWidth() : view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (s <= 0 && lp != null) {
            s = width ? lp.width : lp.height;
        }
        if (s <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            s = width ? dm.widthPixels : dm.heightPixels;
        }
        return s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(in, bos);
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int r;
        while ((r = in.read(buf)) != -1) {
            out.write(buf, 0, r);
        }
    }
}
