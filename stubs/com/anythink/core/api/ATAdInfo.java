package com.anythink.core.api;

/**
 * Plain stand-in for the TopOn ad SDK's description of the ad a callback is about: the network
 * that served it and that network's placement id.
 */
public class ATAdInfo {
    private final int networkFirmId;
    private final String networkPlacementId;

    public ATAdInfo(int networkFirmId, String networkPlacementId) {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }
}
