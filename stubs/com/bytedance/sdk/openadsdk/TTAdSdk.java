package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the TT ad SDK's entry point.
 */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
