package com.ltyouxisdk.sdk.framework.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ltyouxisdk.sdk.framework.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the game SDK's HTTP client framework: builds requests, runs them on OkHttp and
 * hands every callback to the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
