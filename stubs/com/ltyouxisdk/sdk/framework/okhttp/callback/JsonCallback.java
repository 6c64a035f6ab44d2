package com.ltyouxisdk.sdk.framework.okhttp.callback;

import com.google.gson.JsonParseException;
import com.ltyouxisdk.okhttp3.Call;
import com.ltyouxisdk.sdk.util.GsonUtil;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/**
 * Stand-in for the game SDK's JSON callback: the answer read with Gson as the subclass's T. An
 * answer that is not that JSON is error code 1; any other failure keeps the request id as its
 * code and its exception's message.
 */
public abstract class JsonCallback<T> extends Callback<T> {
    public abstract void onResponse(T response);

    public abstract void onError(int code, String errorMsg);

    /**
     * The game SDK shows its loading dialog around a request when this is true; the stand-in has
     * no dialog.
     */
    protected boolean needShowLoading() {
        return true;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        T result = GsonUtil.json2Bean(response.body().string(), type.getActualTypeArguments()[0]);
        if (result == null) {
            throw new JsonParseException("empty answer");
        }
        return result;
    }

    @Override
    public void onResponse(T response, int id) {
        onResponse(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(e instanceof JsonParseException ? 1 : id, e.getMessage());
    }
}
