package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

/**
 * Plain stand-in for the TT ad SDK's rewarded video: a full-screen video whose reward is verified
 * between its completion and its close.
 */
public class TTRewardVideoAd extends TTFullScreenVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener extends FullScreenVideoAdInteractionListener {
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    TTRewardVideoAd(Context context, AdSlot slot) {
        super(context, slot, 0xFFEF6C00);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
        setFullScreenVideoAdInteractionListener(listener);
    }

    public void showRewardVideoAd(Activity activity) {
        showFullScreenVideoAd(activity);
    }

    @Override
    void afterVideoComplete() {
        // The reward is always verified here with amount 1; the SDK reports the reward set for the
        // code id and may not verify it.
        listener.onRewardVerify(true, 1, "reward", 0, "");
    }
}
