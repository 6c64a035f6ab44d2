package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.AdPlaceholder;

/**
 * Shared by the TT ad SDK stand-in's ads, not a class of the SDK itself: every ad is an
 * app-download ad, shown as the AdPlaceholder; a click on it runs the download listener through
 * active, finished and installed. A splash or express ad reports its show once, when its view
 * first is in a window.
 */
public abstract class StandInAd {
    protected final Context context;
    protected final AdSlot slot;
    private TTAppDownloadListener downloadListener;

    StandInAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    View placeholder(int color, String closeWord, final Runnable onClick, Runnable onClose) {
        return AdPlaceholder.create(context, color, closeWord, new Runnable() {
            @Override
            public void run() {
                onClick.run();
                if (downloadListener != null) {
                    downloadListener.onDownloadActive();
                    downloadListener.onDownloadFinished();
                    downloadListener.onInstalled();
                }
            }
        }, onClose);
    }

    static void onShown(View view, final Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
