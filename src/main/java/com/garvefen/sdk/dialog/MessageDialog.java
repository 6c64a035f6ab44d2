/*
 * An alert whose single positive button just dismisses it. showRetry turns that button into a link
 * to the install-permission settings for this package, and MainActivity picks the install up again
 * when the user comes back.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.garvefen.sdk.AdSdkUtils;

/**
 * A message with a button that closes it.
 */
public class MessageDialog extends AlertDialog {
    private final Activity activity;

    public MessageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A null listener makes the button only dismiss the dialog.
        setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
    }

    /**
     * The install permission was refused: the button leads back to the unknown-sources screen,
     * whose result comes back as AdSdkUtils.REQUEST_UNKNOWN_SOURCES.
     */
    public MessageDialog showRetry() {
        // The message says the update needs permission to install apps from unknown sources.
        setMessage("需要允许安装未知来源应用才能完成更新");
        // Replaces the plain button set in the constructor; clicking it still closes the dialog.
        setButton(BUTTON_POSITIVE, "重试", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package: URI opens the setting for this app only.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, AdSdkUtils.REQUEST_UNKNOWN_SOURCES);
            }
        });
        // Returned so the caller can chain show().
        return this;
    }
}
