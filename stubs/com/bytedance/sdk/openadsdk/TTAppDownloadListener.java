package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the TT ad SDK's listener of an app-download ad's download states.
 */
public interface TTAppDownloadListener {
    void onDownloadActive();

    void onDownloadPaused();

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalled();
}
