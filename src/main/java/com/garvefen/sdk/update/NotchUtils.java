/*
 * Reports whether the screen has a cutout, from the window's insets, on Android 9 and up.
 */
package com.garvefen.sdk.update;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtils {
    /**
     * Whether the window's insets report a display cutout; false before the window is attached.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // Cutout insets exist only from Android 9 (P), so older devices report none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
