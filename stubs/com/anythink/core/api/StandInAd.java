package com.anythink.core.api;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

import adstub.AdPlaceholder;

/**
 * Shared by the TopOn ad SDK stand-in's ads, not a class of the SDK itself. Its stand-in network
 * fills every load with a non-empty placement id with an app-download ad (a click on it runs the
 * download listener through active, finished and installed) and fails the others with the SDK's
 * error. As a base class it is a full-screen ad: loaded on the main thread, shown over the
 * activity as the AdPlaceholder in the ad's colour.
 */
public abstract class StandInAd {
    private static final int NETWORK_FIRM_ID = 1;
    private final String placementId;
    private final int color;
    private ATAppDownloadListener downloadListener;
    private boolean ready;

    protected StandInAd(String placementId, int color) {
        this.placementId = placementId;
        this.color = color;
    }

    /**
     * The load's error, or null when the stand-in network fills it.
     */
    public static AdError loadError(String placementId) {
        return TextUtils.isEmpty(placementId) ? ErrorCode.getErrorCode("3001", "", "placement id is empty") : null;
    }

    public static ATAdInfo adInfo(String placementId) {
        return new ATAdInfo(NETWORK_FIRM_ID, "standin_" + placementId);
    }

    public static void download(ATAppDownloadListener listener) {
        if (listener != null) {
            listener.onDownloadActive();
            listener.onDownloadFinished();
            listener.onInstalled();
        }
    }

    /**
     * Local extras tune the real network's request; the placeholder has no use for them.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void load() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                AdError error = loadError(placementId);
                if (error != null) {
                    onFailed(error);
                } else {
                    ready = true;
                    onLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        final ATAdInfo info = adInfo(placementId);
        AdPlaceholder.showOver(activity, AdPlaceholder.create(activity, color, "Close", new Runnable() {
            @Override
            public void run() {
                onClick(info);
                download(downloadListener);
            }
        }, new Runnable() {
            @Override
            public void run() {
                onClose(info);
            }
        }));
        onShow(info);
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(AdError error);

    protected abstract void onShow(ATAdInfo info);

    protected abstract void onClick(ATAdInfo info);

    protected abstract void onClose(ATAdInfo info);
}
