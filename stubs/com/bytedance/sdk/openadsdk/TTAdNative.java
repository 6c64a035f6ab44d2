package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;

import adstub.AdPlaceholder;

/**
 * Plain stand-in for the TT ad SDK's ad loader: on the main thread, each request is logged with
 * its code id and orientation; one with an empty code id fails through the listener's onError,
 * any other is filled with one stand-in ad.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends CommonListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * The timeout is ignored here, so onTimeout never fires; the SDK calls onTimeout when no
     * splash arrives within that many milliseconds.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    /**
     * onFullScreenVideoCached is never called in this stub, while the SDK calls it once the video
     * has been cached.
     */
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(context, slot, 0xFF00838F));
            }
        });
    }

    /**
     * onRewardVideoCached is never called here either, unlike the SDK, which calls it once the
     * video is cached.
     */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(context, slot));
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, true);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, false);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final boolean interaction) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot, interaction)));
            }
        });
    }

    private static void load(final AdSlot slot, final CommonListener listener, final Runnable onLoad) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                Log.d("TTAdNative", "load " + slot.getCodeId() + " orientation " + slot.getOrientation());
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40004, "code id is empty");
                } else {
                    onLoad.run();
                }
            }
        });
    }
}
