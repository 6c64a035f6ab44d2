/*
 * Gives each ad handler the engine it reports to and one way to send events. Subclasses decide the
 * state and data in reportEvent, then call sendToGame.
 */
package com.garvefen.sdk.update;

import android.support.annotation.NonNull;

import com.garvefen.sdk.AdSdkUtils;
import com.ltyouxisdk.sdk.util.GsonUtil;

import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Base of the ad handlers: sends their events to the game through the engine's bridge.
 */
public abstract class BaseAdHandler {
    protected final EgretNativeAndroid nativeAndroid;

    public BaseAdHandler(EgretNativeAndroid nativeAndroid) {
        this.nativeAndroid = nativeAndroid;
    }

    /**
     * Each subclass builds the {"state","data"} map for the given state and sends it.
     */
    public abstract void reportEvent(@NonNull String state);

    /**
     * Sends {"state": ..., "data": {...}} to the game as JSON. A handler made before the game
     * started (the splash) has no engine, and sends nothing.
     */
    protected void sendToGame(Map<String, Object> event) {
        if (nativeAndroid != null) {
            // One JSON string per event, which the game receives in the order sent.
            nativeAndroid.callExternalInterface(AdSdkUtils.METHOD_SEND_TO_JS, GsonUtil.bean2Json(event));
        }
    }
}
