// Stand-in for xUtils 2 (com.lidroid.xutils): HTTP client over HttpURLConnection on worker threads, callbacks on the main thread, GET text cache. Written from this app's calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final String CHARSET = "UTF-8";
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final int CACHE_MAX_ENTRIES = 64;

    /** GET replies by URL (with query) and Cookie header: text and the time it was fetched. */
    private static int sCacheGeneration;
    private static final Map<String, Object[]> sCache = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > CACHE_MAX_ENTRIES;
        }
    };

    /**
     * This stub uses four worker threads, whereas xUtils 2's default pool has three.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils #" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private static Handler sMainHandler;

    /** How long a GET reply may be answered from the cache; 0 = never. */
    private volatile long currentRequestExpiry = 0;

    public HttpUtils() {
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentRequestExpiry = currRequestExpiry;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(final HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        final RequestParams p = params != null ? params : new RequestParams();
        final String fullUrl = buildUrl(url, p.getQueryStringParams());
        // The expiry starts at 0 here, so GET replies are cached only after
        // configCurrentHttpCacheExpiry, whereas xUtils 2 starts with a default expiry of 60
        // seconds.
        final long expiry = currentRequestExpiry;
        post(handler, callBack, new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(handler, method, fullUrl, p, expiry, callBack);
            }
        });
        return handler;
    }

    /** A request that may change data on the server drops the cached GET replies, before and after it. */
    private static void clearCache() {
        synchronized (sCache) {
            sCache.clear();
            sCacheGeneration++;
        }
    }

    private static <T> void execute(final HttpHandler<T> handler, HttpMethod method, String fullUrl,
            RequestParams p, long expiry, final RequestCallBack<T> callBack) {
        // This cache is keyed by URL and Cookie values and is cleared by any non-GET request,
        // whereas xUtils 2 keys its cache by URL alone and does not clear it when other methods
        // are sent.
        String cacheKey = fullUrl + "\n" + headerValue(p, "Cookie");
        int generation;
        synchronized (sCache) {
            generation = sCacheGeneration;
        }
        if (method == HttpMethod.GET && expiry > 0) {
            String cached = null;
            synchronized (sCache) {
                Object[] entry = sCache.get(cacheKey);
                if (entry != null && System.currentTimeMillis() - (Long) entry[1] < expiry) {
                    cached = (String) entry[0];
                }
            }
            if (cached != null) {
                deliverSuccess(handler, callBack, cached, 200, true);
                return;
            }
        } else if (method != HttpMethod.GET) {
            clearCache();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            handler.setConnection(conn);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            for (RequestParams.Param h : p.getHeaders()) {
                if (h.replace) {
                    conn.setRequestProperty(h.name, h.value);
                } else {
                    conn.addRequestProperty(h.name, h.value);
                }
            }
            List<RequestParams.Param> body = p.getBodyParams();
            if (method.hasBody() && !body.isEmpty()) {
                if (p.isMultipart()) {
                    writeMultipart(handler, conn, body, callBack);
                } else {
                    byte[] form = encodeParams(body).getBytes(CHARSET);
                    if (conn.getRequestProperty("Content-Type") == null) {
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    }
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(form.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(form);
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // The reply is read without progress callbacks here, whereas xUtils 2 also calls
            // onLoading while reading it, with isUploading false.
            String text = in == null ? "" : readText(in, charsetOf(conn.getContentType()));
            if (handler.isCancelled()) {
                return;
            }
            if (code >= 200 && code < 300) {
                synchronized (sCache) {
                    // a GET reply is kept only if no request that may change data went out meanwhile
                    if (method == HttpMethod.GET && generation == sCacheGeneration) {
                        sCache.put(cacheKey, new Object[] {text, System.currentTimeMillis()});
                    }
                }
                if (method != HttpMethod.GET) {
                    clearCache();
                }
                deliverSuccess(handler, callBack, text, code, false);
            } else {
                String msg = "HTTP " + code + " " + conn.getResponseMessage();
                deliverFailure(handler, callBack, new HttpException(code, msg), msg);
            }
        } catch (Exception e) {
            if (!handler.isCancelled()) {
                deliverFailure(handler, callBack, new HttpException(e), String.valueOf(e.getMessage()));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            handler.setConnection(null);
        }
    }

    private static <T> void writeMultipart(final HttpHandler<T> handler, HttpURLConnection conn,
            List<RequestParams.Param> body, final RequestCallBack<T> callBack) throws IOException {
        String boundary = "----xUtilsBoundary" + Long.toHexString(System.nanoTime());
        int n = body.size();
        byte[][] heads = new byte[n][];
        long total = 0;
        for (int i = 0; i < n; i++) {
            RequestParams.Param part = body.get(i);
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"").append(quote(part.name)).append('"');
            if (part.file != null) {
                if (!part.file.isFile()) {
                    throw new FileNotFoundException(part.file.getAbsolutePath());
                }
                sb.append("; filename=\"").append(quote(part.file.getName())).append("\"\r\n");
                sb.append("Content-Type: ").append(part.mimeType != null ? part.mimeType : "application/octet-stream");
                sb.append("\r\nContent-Transfer-Encoding: binary\r\n\r\n");
                total += part.file.length();
            } else {
                sb.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                total += bytes(part.value).length;
            }
            heads[i] = sb.toString().getBytes(CHARSET);
            total += heads[i].length + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(CHARSET);
        total += tail.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long current = 0;
        long lastReported = 0;
        final long fTotal = total;
        byte[] buf = new byte[16 * 1024];
        for (int i = 0; i < n; i++) {
            RequestParams.Param part = body.get(i);
            out.write(heads[i]);
            current += heads[i].length;
            if (part.file != null) {
                InputStream in = new FileInputStream(part.file);
                try {
                    int r;
                    while ((r = in.read(buf)) != -1) {
                        if (handler.isCancelled()) {
                            throw new IOException("cancelled");
                        }
                        out.write(buf, 0, r);
                        current += r;
                        if (current - lastReported >= Math.max(64 * 1024, fTotal / 50)) {
                            lastReported = current;
                            postLoading(handler, callBack, fTotal, current);
                        }
                    }
                } finally {
                    in.close();
                }
            } else {
                byte[] v = bytes(part.value);
                out.write(v);
                current += v.length;
            }
            out.write('\r');
            out.write('\n');
            current += 2;
        }
        out.write(tail);
        out.close();
        postLoading(handler, callBack, fTotal, fTotal);
    }

    private static <T> void postLoading(HttpHandler<T> handler, final RequestCallBack<T> callBack,
            final long total, final long current) {
        post(handler, callBack, new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, true);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliverSuccess(HttpHandler<T> handler, final RequestCallBack<T> callBack,
            String text, int code, boolean fromCache) {
        final ResponseInfo<T> info = new ResponseInfo<T>((T) text, code, fromCache);
        post(handler, callBack, new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static <T> void deliverFailure(HttpHandler<T> handler, final RequestCallBack<T> callBack,
            final HttpException error, final String msg) {
        post(handler, callBack, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    /** Runs r on the main thread unless the request was cancelled by then. */
    private static void post(final HttpHandler<?> handler, RequestCallBack<?> callBack, final Runnable r) {
        if (callBack == null) {
            return;
        }
        synchronized (HttpUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled request simply gets no further callback here, whereas xUtils 2 calls
                // onCancelled on the callback instead.
                if (!handler.isCancelled()) {
                    r.run();
                }
            }
        });
    }

    private static String buildUrl(String url, List<RequestParams.Param> query) {
        String q = encodeParams(query);
        if (q.length() == 0) {
            return url;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + q;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + q;
    }

    private static String encodeParams(List<RequestParams.Param> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (RequestParams.Param p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.name, CHARSET)).append('=');
                sb.append(URLEncoder.encode(p.value == null ? "" : p.value, CHARSET));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String headerValue(RequestParams p, String name) {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Param h : p.getHeaders()) {
            if (name.equalsIgnoreCase(h.name)) {
                sb.append(h.value).append(';');
            }
        }
        return sb.toString();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return CHARSET;
    }

    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) {
                bos.write(buf, 0, r);
            }
            return new String(bos.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    private static byte[] bytes(String s) throws IOException {
        return (s == null ? "" : s).getBytes(CHARSET);
    }

    private static String quote(String s) {
        return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }
}
