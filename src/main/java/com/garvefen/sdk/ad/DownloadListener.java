/*
 * Each download callback maps to one state constant and goes through reportEvent, which wraps the
 * ad's fields into the game's {"state","data"} message and passes it to BaseAdHandler.sendToGame.
 * The test shows a click bringing download_active, download_finished and installed, in that order.
 */
package com.garvefen.sdk.ad;

import android.support.annotation.NonNull;

import com.anythink.core.api.ATAppDownloadListener;
import com.garvefen.sdk.AdSdkUtils;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.update.BaseAdHandler;
import com.ltyouxisdk.sdk.util.GsonUtil;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Relays an app-download ad's download states to the game, with the ad's fields as the data.
 */
public class DownloadListener extends BaseAdHandler implements ATAppDownloadListener {
    /**
     * Serialized whole on every event, so ids set on the ad after this listener was made still
     * appear.
     */
    private final AdInfo adInfo;

    public DownloadListener(EgretNativeAndroid nativeAndroid, AdInfo adInfo) {
        super(nativeAndroid);
        this.adInfo = adInfo;
    }

    @Override
    public void reportEvent(@NonNull String state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(AdSdkUtils.KEY_STATE, state);
        // Round-tripped through JSON so the data nests as an object rather than a string when the
        // map is serialized again, e.g. {"codeId":"rv_1","userId":"u7",...}.
        map.put(AdSdkUtils.KEY_DATA, GsonUtil.json2Map(GsonUtil.bean2Json(adInfo), String.class, Object.class));
        sendToGame(map);
    }

    @Override
    public void onDownloadActive() {
        reportEvent(AdSdkUtils.DOWNLOAD_ACTIVE);
    }

    @Override
    public void onDownloadPaused() {
        reportEvent(AdSdkUtils.DOWNLOAD_PAUSED);
    }

    @Override
    public void onDownloadFailed() {
        reportEvent(AdSdkUtils.DOWNLOAD_FAILED);
    }

    @Override
    public void onDownloadFinished() {
        reportEvent(AdSdkUtils.DOWNLOAD_FINISHED);
    }

    @Override
    public void onInstalled() {
        reportEvent(AdSdkUtils.INSTALLED);
    }
}
