package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAppDownloadListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

import java.util.Map;

import adstub.AdPlaceholder;

/**
 * Plain stand-in for the TopOn ad SDK's banner view: loaded (see StandInAd for the stand-in
 * network), it holds the AdPlaceholder, reports loaded and shown, and its Close control closes it.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAppDownloadListener downloadListener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Local extras tune the real network's request; the placeholder has no use for them.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                AdError error = StandInAd.loadError(placementId);
                if (error != null) {
                    listener.onBannerFailed(error);
                    return;
                }
                final ATAdInfo info = StandInAd.adInfo(placementId);
                removeAllViews();
                addView(AdPlaceholder.create(getContext(), 0xFF6A1B9A, "Close", new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerClicked(info);
                        StandInAd.download(downloadListener);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerClose(info);
                    }
                }));
                listener.onBannerLoaded();
                listener.onBannerShow(info);
            }
        });
    }
}
