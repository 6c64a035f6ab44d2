package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

/**
 * Plain stand-in for the TopOn ad SDK's rewarded video (see StandInAd): shown, it starts to play;
 * closed, it ends, rewards, then closes.
 */
public class ATRewardVideoAd extends StandInAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        // The context argument is dropped here, unlike the SDK, which keeps it to load the ad.
        super(placementId, 0xFF2E7D32);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onFailed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void onShow(ATAdInfo info) {
        listener.onRewardedVideoAdPlayStart(info);
    }

    @Override
    protected void onClick(ATAdInfo info) {
        listener.onRewardedVideoAdPlayClicked(info);
    }

    @Override
    protected void onClose(ATAdInfo info) {
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
