/*
 * Adds and removes one spinner in the activity's content view, finding it again by its tag. No
 * reference is stored, and repeated calls add no second spinner.
 */
package com.garvefen.sdk.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading indicator over the activity's content.
 */
public class ActivityHelper {
    /**
     * Lookup key for the spinner, so it must not be reused by other views in the content.
     */
    private static final String TAG_LOADING = "activity_helper_loading";

    public static void showLoading(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tag check keeps a second call from stacking a second spinner.
        if (content.findViewWithTag(TAG_LOADING) == null) {
            ProgressBar loading = new ProgressBar(activity);
            loading.setTag(TAG_LOADING);
            // Centered in the content frame, at the spinner's own size.
            content.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public static void hideLoading(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View loading = content.findViewWithTag(TAG_LOADING);
        // Nothing to remove if the spinner was already hidden or never shown.
        if (loading != null) {
            content.removeView(loading);
        }
    }
}
