package com.anythink.core.api;

/**
 * Plain stand-in for the TopOn ad SDK's error factory.
 */
public class ErrorCode {
    public static AdError getErrorCode(String code, String platformCode, String platformMSG) {
        return new AdError(code, platformCode, platformMSG);
    }
}
