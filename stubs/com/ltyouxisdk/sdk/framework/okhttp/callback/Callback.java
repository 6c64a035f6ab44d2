package com.ltyouxisdk.sdk.framework.okhttp.callback;

import com.ltyouxisdk.okhttp3.Call;

import okhttp3.Response;

/**
 * Stand-in for the game SDK's request callback: parses the answer off the main thread, then gets
 * the result or the error on it.
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onResponse(T response, int id);

    public abstract void onError(Call call, Exception e, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
