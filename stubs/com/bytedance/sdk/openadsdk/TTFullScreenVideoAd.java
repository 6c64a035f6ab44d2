package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import adstub.AdPlaceholder;

/**
 * Plain stand-in for the TT ad SDK's full-screen video: shown over the activity as the
 * AdPlaceholder; its Close control completes the video, then closes it.
 */
public class TTFullScreenVideoAd extends StandInAd {
    private final int color;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(Context context, AdSlot slot, int color) {
        super(context, slot);
        this.color = color;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdPlaceholder.showOver(activity, placeholder(color, "Close", new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // onSkippedVideo is never called here; the SDK calls it when the viewer skips the
                // video instead of finishing it.
                listener.onVideoComplete();
                afterVideoComplete();
                listener.onAdClose();
            }
        }));
        listener.onAdShow();
    }

    void afterVideoComplete() {
    }
}
