package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

/**
 * Plain stand-in for the TopOn ad SDK's interstitial, which serves both the interstitial and the
 * full-screen video (see StandInAd). Its ads are videos: shown, they start to play; closed, they
 * end, then close.
 */
public class ATInterstitial extends StandInAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId, 0xFF1565C0);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void onFailed(AdError error) {
        listener.onInterstitialAdLoadFail(error);
    }

    @Override
    protected void onShow(ATAdInfo info) {
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
    }

    @Override
    protected void onClick(ATAdInfo info) {
        listener.onInterstitialAdClicked(info);
    }

    @Override
    protected void onClose(ATAdInfo info) {
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
    }
}
