package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the TT ad SDK's dislike dialog: only its callback.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onShow();

        void onCancel();
    }
}
