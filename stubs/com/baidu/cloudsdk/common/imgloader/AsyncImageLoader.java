// Stand-in for the Baidu cloud SDK image loader (com.baidu.cloudsdk.common.imgloader): reads an image Uri
// (http/https over HttpURLConnection, anything else through the ContentResolver) on a worker thread and
// decodes it with BitmapFactory, scaled down to at most MAX_SIDE pixels. Written from this app's calls.
package com.baidu.cloudsdk.common.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    private static final int MAX_SIDE = 1024;
    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Gets the decoded image, or null when it could not be read or decoded. Called on the main thread. */
    public interface IAsyncImageLoaderListener {
        void onComplete(Bitmap bitmap);
    }

    private AsyncImageLoader() {
    }

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Reads and decodes the image; runs on the calling (worker) thread. */
    static Bitmap decode(Context context, Uri uri) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + uri);
                    return null;
                }
                in = connection.getInputStream();
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            if (in == null) {
                return null;
            }
            byte[] data = readAll(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int side = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (side / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot load " + uri, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
