package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.b.f;
import com.anythink.splashad.a.a;
import com.anythink.splashad.a.b;
import com.anythink.splashad.a.c;

/**
 * Plain stand-in for the TopOn ad SDK's splash ad: loads and shows through the SDK's splash loader
 * c for its placement id, and hands the loader's callbacks on to the listener.
 */
public class ATSplashAd {
    private static final int FETCH_TIMEOUT = 5000;
    private final Context context;
    private final ATMediationRequestInfo requestInfo;
    private final ATSplashAdListener listener;
    private final c loader;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener) {
        this.context = context;
        this.requestInfo = requestInfo;
        this.listener = listener;
        loader = c.a(context, placementId);
    }

    public void loadAd() {
        loader.a(context, requestInfo, new b() {
            @Override
            public void setRequestId(String requestId) {
                Log.d(f.m, "splash request " + requestId);
            }

            @Override
            public void onCallbackAdLoaded() {
                // Here isTimeout is always false and onAdLoadTimeout is never called; TopOn uses
                // them to report a load that outlasts the fetch timeout.
                listener.onAdLoaded(false);
            }

            @Override
            public void onCallbackNoAdError(AdError adError) {
                listener.onNoAdError(adError);
            }
        }, FETCH_TIMEOUT, false);
    }

    public void show(Activity activity, ViewGroup container) {
        loader.a(activity, container, new a() {
            @Override
            public void onSplashShow(ATAdInfo info) {
                listener.onAdShow(info);
            }

            @Override
            public void onSplashClick(ATAdInfo info) {
                listener.onAdClick(info);
            }

            @Override
            public void onSplashDismiss(ATAdInfo info) {
                listener.onAdDismiss(info, null);
            }
        }, null, null);
    }
}
