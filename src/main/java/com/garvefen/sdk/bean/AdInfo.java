/*
 * Carries one ad request from the game's message to the ad handlers and back into every event sent
 * to the game. Gson maps its fields by name in both directions, so renaming a field changes the
 * game's keys.
 */
package com.garvefen.sdk.bean;

import com.ltyouxisdk.sdk.util.GsonUtil;

/**
 * An ad as the game asks for it, with the serving network's ids once an ad SDK reports them.
 */
public class AdInfo {
    private String codeId;
    private String userId;
    private String mediaExtra;
    /**
     * Boxed so that a size the game leaves out stays null instead of becoming 0.
     */
    private Integer width;
    private Integer height;
    private boolean loadingFlag;
    private String type;
    /**
     * Filled after loading from what the TopOn SDK reports; the test shows them in the event data,
     * e.g. firm id "1".
     */
    private String topOnFirmId;
    private String networkPlacementId;

    public String getCodeId() {
        return codeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public boolean isLoadingFlag() {
        return loadingFlag;
    }

    public String getType() {
        return type;
    }

    public String getTopOnFirmId() {
        return topOnFirmId;
    }

    public void setTopOnFirmId(String topOnFirmId) {
        this.topOnFirmId = topOnFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public void setNetworkPlacementId(String networkPlacementId) {
        this.networkPlacementId = networkPlacementId;
    }

    @Override
    public String toString() {
        // JSON form for logs, using the same keys the game sends.
        return GsonUtil.bean2Json(this);
    }
}
