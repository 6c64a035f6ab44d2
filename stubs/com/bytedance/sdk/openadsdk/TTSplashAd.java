package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for the TT ad SDK's splash ad: its view is the AdPlaceholder, with a Skip control.
 */
public class TTSplashAd extends StandInAd {
    private AdInteractionListener listener;
    private View splashView;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        /**
         * Never called in this stub, whose splash view has no countdown; the SDK's splash ad calls
         * it when its countdown runs out.
         */
        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = placeholder(0xFF283593, "Skip", new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked(splashView, getInteractionType());
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onAdSkip();
                }
            });
            onShown(splashView, new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(splashView, getInteractionType());
                }
            });
        }
        return splashView;
    }
}
