package com.ltyouxisdk.sdk.util;

import android.util.Log;

/**
 * Stand-in for the game SDK's log helper: hands on to android.util.Log.
 */
public class LOG {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
