/*
 * Shared helpers for the Robolectric runs: they rebuild the back-end folder, start the app's
 * activity through its full lifecycle, wait on the main looper for conditions or taps, and edit
 * settings.json or the app's meta-data between starts. State is static and lasts for the JVM: the
 * server is created on the first resetBackend and then reused, and game remembers the last engine
 * started so awaitGame can tell a new start from an old one. resetBackend must run before
 * backendUrl or start, because the server and its host property exist only after it.
 */
package com.lm.hcmm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Runs the app as a phone starts it, against the back-end replacement on 127.0.0.1, and plays the
 * game's side through the engine stand-in.
 */
public final class TestApp {
    /**
     * Relative to the working directory. The server reads this same folder, so rebuilding it
     * changes what is served without a restart.
     */
    public static final File BACKEND = new File("target/backend");
    private static BackendServer server;
    private static EgretNativeAndroid game;

    /**
     * A fresh copy of stubs/backend, served where ApiUrls looks.
     */
    public static void resetBackend() throws IOException {
        if (BACKEND.exists()) {
            try (Stream<Path> files = Files.walk(BACKEND.toPath())) {
                // Reverse order puts each path ahead of its parent (a/b before a), so every folder
                // is already empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Path stubs = new File("stubs/backend").toPath();
        try (Stream<Path> files = Files.walk(stubs)) {
            // The walk gives the root first, which relativizes to the empty path and so recreates
            // BACKEND itself, then each folder before its contents; Files.copy on a folder makes
            // an empty one. Source files are left out, so only data is served.
            for (Path path : files.filter(path -> !path.toString().endsWith(".java")).collect(Collectors.toList())) {
                Files.copy(path, BACKEND.toPath().resolve(stubs.relativize(path)));
            }
        }
        // Created only once; later resets keep its port and the host property already set.
        if (server == null) {
            server = new BackendServer(BACKEND, 0);
            System.setProperty("garvefen.api.host", server.getUrl());
        }
    }

    public static String backendUrl() {
        return server.getUrl();
    }

    /**
     * Sets one answer's field in the back end's settings; with no field, the whole answer (removed
     * when null).
     */
    public static void setting(String answer, String field, Object value) throws IOException {
        // Rereads and rewrites the whole file on every call. With a field, the answer must already
        // be a JSON object: setting("update", "is_update", true) sets update.is_update to true.
        // Without a field, a text value becomes a JSON string, which the back end then serves as
        // plain text.
        Path path = new File(BACKEND, "settings.json").toPath();
        JsonObject settings = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        if (field != null) {
            settings.getAsJsonObject(answer).add(field, new Gson().toJsonTree(value));
        } else if (value != null) {
            settings.add(answer, new Gson().toJsonTree(value));
        } else {
            settings.remove(answer);
        }
        Files.writeString(path, settings.toString());
    }

    public static void setAdNetwork(String adName) {
        // Writes AD_NAME into Robolectric's copy of this app's package info, so starts made
        // afterwards read the new value. The application's meta-data must already exist.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lm.hcmm").applicationInfo.metaData.putString("AD_NAME", adName);
    }

    public static MainActivity start() {
        // The game started so far is recorded before the new activity goes through create, start,
        // resume and visible, so awaitGame waits for the game this start leads to.
        game = EgretNativeAndroid.getLastStarted();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The next game the app starts.
     */
    public static EgretNativeAndroid awaitGame() throws Exception {
        // Compares by reference. After start records null, the first game started is returned;
        // after a later start, only a newer engine ends the wait.
        idleUntil(() -> EgretNativeAndroid.getLastStarted() != game);
        game = EgretNativeAndroid.getLastStarted();
        return game;
    }

    /**
     * Polls every 5 ms for up to 10000 ms and runs the main looper's queued tasks before each
     * check, because replies and downloads arrive from other threads and post their results there.
     * A condition already true after the first idle returns at once, and a miss past the deadline
     * fails the test with "timed out".
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clicks the topmost shown view with this text, once there is one.
     */
    public static void tap(Activity activity, String text) throws Exception {
        // A one-element array lets the lambda hand out the view it found.
        View[] found = new View[1];
        idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        found[0].performClick();
    }

    /**
     * Checks the view itself, then its children from last to first, so among several matches the
     * one added last, drawn on top, wins. For a view that is not a group the loop starts at -1 and
     * is skipped. The whole text must match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
