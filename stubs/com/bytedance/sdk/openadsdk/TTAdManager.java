package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Plain stand-in for the TT ad SDK's ad manager.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
