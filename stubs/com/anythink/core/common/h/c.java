package com.anythink.core.common.h;

import android.util.Log;

import com.anythink.core.api.AdError;
import com.anythink.core.common.b.f;
import com.anythink.core.common.d.d;

/**
 * Plain stand-in for the TopOn ad SDK's tracking report: the SDK's tracking server is not rebuilt,
 * so the record is logged.
 */
public class c {
    public static void a(d trackingInfo, AdError adError) {
        Log.d(f.m, "tracking " + trackingInfo + " " + adError);
    }
}
