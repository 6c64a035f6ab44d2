package com.ltyouxisdk.sdk.framework.okhttp.callback;

import okhttp3.Response;

/**
 * Stand-in for the game SDK's text callback: the answer's body as it is.
 */
public abstract class StringCallback extends JsonCallback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
