/*
 * Starts the app. It shows the loading view, sets up SdkManager with this activity and
 * UpdateManager, then sends the splash request and the update request one after the other. When
 * the user comes back from the unknown-sources settings, it resumes the apk install.
 */
package com.lm.hcmm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvefen.sdk.AdSdkUtils;
import com.garvefen.sdk.SdkManager;
import com.garvefen.sdk.update.UpdateManager;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

public class MainActivity extends Activity {
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes first, before any code below that may read preferences.
        PreferenceUtil.init(getApplicationContext());
        updateManager = new UpdateManager(this);
        View loadingView = updateManager.getLoadingView();
        setContentView(loadingView);
        // The status text and progress bar come from the view just set as content.
        updateManager.bindViews(loadingView.findViewById(R.id.status_text), loadingView.findViewById(R.id.progress_bar));
        // Must come before loadSplashAd, which uses the activity stored here.
        SdkManager.getInstance().init(this, updateManager);
        SdkManager.getInstance().loadSplashAd(loadingView.findViewById(R.id.splash_container));
        updateManager.requestUpdateInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries the install whatever the result code; this code comes from the screen opened by
        // MessageDialog.showRetry.
        if (requestCode == AdSdkUtils.REQUEST_UNKNOWN_SOURCES) {
            updateManager.installApk();
        }
    }
}
