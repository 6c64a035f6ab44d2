/*
 * Lets the TT SDK take a download listener by joining its listener interface to DownloadListener;
 * it adds nothing of its own.
 */
package com.garvefen.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.garvefen.sdk.bean.AdInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The TT ads' download listener: relays the same download states as the TopOn one.
 */
public class AdDownloadListener extends DownloadListener implements TTAppDownloadListener {
    /**
     * Takes the ad first and the engine second, the reverse of the parent constructor's order.
     */
    public AdDownloadListener(AdInfo adInfo, EgretNativeAndroid nativeAndroid) {
        super(nativeAndroid, adInfo);
    }
}
