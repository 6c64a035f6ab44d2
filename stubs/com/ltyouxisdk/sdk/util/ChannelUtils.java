package com.ltyouxisdk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the game SDK's channel lookup: the channel the app was packaged for, from the
 * manifest's LTSDK_CHANNEL meta-data ("" when there is none).
 */
public class ChannelUtils {
    private static final String KEY_CHANNEL = "LTSDK_CHANNEL";

    public static String getSDKChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = metaData == null ? null : metaData.get(KEY_CHANNEL);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
