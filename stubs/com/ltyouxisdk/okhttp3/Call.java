package com.ltyouxisdk.okhttp3;

/**
 * Stand-in for the game SDK's repackaged OkHttp call: the okhttp3.Call that a request ran as,
 * handed to a callback's onError.
 */
public final class Call {
    private final okhttp3.Call call;

    /**
     * Unlike okhttp3.Call, an interface with execute, enqueue and cancel, this stub has no
     * methods.
     */
    public Call(okhttp3.Call call) {
        this.call = call;
    }
}
