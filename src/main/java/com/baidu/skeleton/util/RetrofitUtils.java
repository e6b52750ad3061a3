/*
 * Keeps one Retrofit per base URL in a static map, built on first request with a fresh
 * OkHttpClient, an RxJava call adapter and an optional Moshi converter, and creates API interfaces
 * from it. Access to the map is serialized on the class lock, so concurrent first calls for one
 * URL build only one instance.
 */
package com.baidu.skeleton.util;

import com.squareup.moshi.Moshi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.MoshiConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class RetrofitUtils {

    private static Map<String, Retrofit> mRetrofitMap = new HashMap<String, Retrofit>();


    public static Retrofit getRetrofitInstance(String baseUrl) {
        return getRetrofitInstance(baseUrl, JsonUtils.getDefaultMoshiInstance());
    }

    public static Retrofit getRetrofitInstance(String baseUrl, Moshi moshi) {
        synchronized (RetrofitUtils.class) {
            // The map key is the base URL alone, so a moshi passed on later calls for an already
            // cached URL is ignored.
            Retrofit retrofit = mRetrofitMap.get(baseUrl);
            if (retrofit == null) {
                OkHttpClient httpClient = new OkHttpClient();
                // Body-level logging prints full request and response bodies, and is attached only
                // when the debug flag is on.
                if (Constants.DEBUG_HTTP) {
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                    interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    httpClient.interceptors().add(interceptor);
                }

                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl(baseUrl);
                builder.client(httpClient);
                builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                // With a null moshi no JSON converter is registered for this URL.
                if (moshi != null) {
                    builder.addConverterFactory(MoshiConverterFactory.create(moshi));
                }

                retrofit = builder.build();
                mRetrofitMap.put(baseUrl, retrofit);
            }
            return retrofit;
        }
    }

    public static <T> T createApi(String baseUrl, Class<T> clazz) {
        return getRetrofitInstance(baseUrl).create(clazz);
    }

    public static <T> T createApi(String baseUrl, Moshi moshi, Class<T> clazz) {
        return getRetrofitInstance(baseUrl, moshi).create(clazz);
    }

    /**
     * Returns the same call so the caller can keep it for a later cancel; a null call is passed
     * through untouched.
     */
    public static <T> Call<T> enqueue(Call<T> call, Callback<T> cb) {
        if (call != null) {
            call.enqueue(cb);
        }
        return call;
    }

    public static <T> void cancel(Call<T> call) {
        if (call != null) {
            call.cancel();
        }
    }
}
