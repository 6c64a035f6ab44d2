package com.anythink.splashad.a;

import android.content.Context;

import com.anythink.core.api.ErrorCode;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

/**
 * Plain stand-in for the TopOn ad SDK's splash adapter that the loader c makes for a request: it
 * carries the request's fetch timeout (a), listener (O) and silent-load flag.
 */
public class e extends CustomSplashAdapter {
    public int a;
    public b O;
    private boolean silentLoad;

    public e(Context context) {
    }

    public void a(boolean silentLoad) {
        this.silentLoad = silentLoad;
    }

    /**
     * The fetch timed out: the request's listener hears of it.
     */
    public void g() {
        if (O != null) {
            O.onCallbackNoAdError(ErrorCode.getErrorCode("2001", "", "Splash FetchAd Timeout."));
        }
    }
}
