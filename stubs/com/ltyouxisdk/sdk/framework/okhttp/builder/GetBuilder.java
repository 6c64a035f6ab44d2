package com.ltyouxisdk.sdk.framework.okhttp.builder;

import com.ltyouxisdk.sdk.framework.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for the game SDK's GET request builder: the url with the params as its query.
 */
public class GetBuilder {
    private String url;
    private Map<String, Object> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return new RequestCall(new Request.Builder().url(builder.build()).build());
    }
}
