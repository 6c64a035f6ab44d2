package com.anythink.splashad.a;

import com.anythink.core.api.AdError;

/**
 * Plain stand-in for the TopOn ad SDK's splash request listener, which the loader c tells of the
 * request id and of the load's end.
 */
public interface b {
    void setRequestId(String requestId);

    void onCallbackAdLoaded();

    void onCallbackNoAdError(AdError adError);
}
