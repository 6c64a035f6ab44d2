/*
 * Prints the loading screen's status lines to standard output as they change, then a flat reading
 * of the shown views once a game has started. The activity is first taken only through onCreate,
 * so the watcher can be attached before the rest of the lifecycle runs. It uses the same back end
 * and the same waiting as the tests, through TestApp.
 */
package com.lm.hcmm;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start (README), not a test: starts MainActivity as a phone would, against the
 * back-end replacement on 127.0.0.1, prints the loading screen's status as the update runs, then
 * the whole screen once the game has started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void start() throws Exception {
        TestApp.resetBackend();
        System.out.println("back end: " + TestApp.backendUrl());
        // Text set during onCreate shows up only in the first status line below, since the watcher
        // is not yet attached then.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create();
        TextView status = app.get().findViewById(R.id.status_text);
        ProgressBar progress = app.get().findViewById(R.id.progress_bar);
        System.out.println("status: " + status.getText() + " (" + progress.getProgress() + "%)");
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("status: " + s + " (" + progress.getProgress() + "%)");
            }
        });
        app.start().resume().visible();
        // Waits through TestApp.idleUntil, so the run fails with "timed out" if no game starts
        // within ten seconds.
        TestApp.idleUntil(() -> EgretNativeAndroid.getLastStarted() != null);
        StringBuilder screen = new StringBuilder("screen:");
        read(app.get().getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /**
     * Walks depth-first, each group's children first to last. Shown TextViews, buttons included,
     * are appended by their text and shown ProgressBars by their progress. isShown also requires
     * every ancestor to be visible, so a hidden branch adds nothing.
     */
    private static void read(View view, StringBuilder screen) {
        if (view instanceof TextView && view.isShown()) {
            screen.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ProgressBar && view.isShown()) {
            screen.append(" [progress ").append(((ProgressBar) view).getProgress()).append("%]");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            read(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
