package com.anythink.core.api;

/**
 * Plain stand-in for the TopOn ad SDK's listener of an app-download ad's download states.
 */
public interface ATAppDownloadListener {
    void onDownloadActive();

    void onDownloadPaused();

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalled();
}
