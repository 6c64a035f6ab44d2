package com.anythink.core.api;

/**
 * Plain stand-in for the TopOn ad SDK's entry point: only its version name.
 */
public class ATSDK {
    public static String getSDKVersionName() {
        // Gives a fixed word here, unlike the real SDK, which reports its actual version name.
        return "stand-in";
    }
}
