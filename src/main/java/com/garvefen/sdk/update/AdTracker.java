/*
 * Shared instance that turns ad requests and errors into states for AdSdkUtils.reportAdState. The
 * test counts one "ad_request" report per TT request and reads the error text from this class's
 * log.
 */
package com.garvefen.sdk.update;

import android.app.Activity;

import com.garvefen.sdk.AdSdkUtils;
import com.garvefen.sdk.bean.AdInfo;
import com.ltyouxisdk.sdk.util.LOG;

/**
 * Reports ad requests and errors through AdSdkUtils.reportAdState.
 */
public class AdTracker {
    private static final String TAG = "AdTracker";
    /**
     * The test counts log lines reading "state: ad_request".
     */
    private static final String AD_REQUEST = "ad_request";
    private static final AdTracker instance = new AdTracker();

    public static AdTracker getInstance() {
        return instance;
    }

    public void reportAdRequest(Activity activity, AdInfo adInfo) {
        AdSdkUtils.reportAdState(activity, AD_REQUEST, adInfo);
    }

    public void reportAdError(Activity activity, AdInfo adInfo, String message) {
        // The message only goes to the log; the report carries the ad, not the text.
        LOG.e(TAG, "reportAdError: " + message);
        AdSdkUtils.reportAdState(activity, AdSdkUtils.AD_ERROR, adInfo);
    }

    /**
     * Notes the activity the game runs in.
     */
    public void trackActivity(Activity activity) {
        // Only logs the class name.
        LOG.d(TAG, "trackActivity: " + activity.getClass().getName());
    }
}
