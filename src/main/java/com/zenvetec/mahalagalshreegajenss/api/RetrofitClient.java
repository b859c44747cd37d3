/*
 * Builds one shared Retrofit instance on first use and gives that same instance to every caller.
 * Responses are parsed by Gson, and callbacks are posted to the main looper.
 */
package com.zenvetec.mahalagalshreegajenss.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance of the app. Its base URL is the setting "api.base.url" (a system
 * property), by default the server on this machine. Callbacks run on the main thread.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        // The base URL is read only here, on the first synchronized call, so changing the property
        // afterwards has no effect. Retrofit rejects a base URL that lacks a trailing slash.
        if (retrofit == null) {
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static String baseUrl() {
        return System.getProperty("api.base.url", "http://localhost:8088/");
    }
}
