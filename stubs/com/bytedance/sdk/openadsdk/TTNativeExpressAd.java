package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adstub.AdPlaceholder;

/**
 * Plain stand-in for the TT ad SDK's express ad, a banner or an interaction (pop-up) ad. Rendered,
 * its view is the AdPlaceholder; an interaction ad shows it over the activity and its Close
 * control dismisses it; a banner's control is the dislike control, which runs the dislike callback.
 */
public class TTNativeExpressAd extends StandInAd {
    private final boolean interaction;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot, boolean interaction) {
        super(context, slot);
        this.interaction = interaction;
        view = placeholder(interaction ? 0xFFAD1457 : 0xFF4E342E, interaction ? "Close" : "Dislike", new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(view, getInteractionType());
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "Dislike", false);
                } else if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        onShown(view, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, getInteractionType());
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no dialog opens here, so the Dislike control calls onSelected at
     * once; the SDK first shows its dislike dialog in that activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /**
     * A carousel of banners is not rebuilt: the placeholder never changes.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void render() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
    }

    public void showInteractionExpressAd(final Activity activity) {
        if (!interaction) {
            return;
        }
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                AdPlaceholder.showOver(activity, view);
            }
        });
    }
}
