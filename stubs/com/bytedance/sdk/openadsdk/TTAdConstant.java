package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the TT ad SDK's constants.
 */
public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
