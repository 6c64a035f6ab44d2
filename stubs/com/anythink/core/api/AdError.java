package com.anythink.core.api;

/**
 * Plain stand-in for the TopOn ad SDK's error: its code and the network's code and message.
 */
public class AdError {
    private final String code;
    private final String platformCode;
    private final String platformMSG;

    AdError(String code, String platformCode, String platformMSG) {
        this.code = code;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    public String getCode() {
        return code;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    @Override
    public String toString() {
        return "code[" + code + "], platformCode[" + platformCode + "], platformMSG[" + platformMSG + "]";
    }
}
