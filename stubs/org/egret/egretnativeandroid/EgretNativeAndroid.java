package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the game engine runtime, which is not rebuilt here: it renders no game. Its
 * root view shows the url the game was started with, it keeps the engine's message bridge, and it
 * lets a run play the game's side: callFromGame calls a registered native interface, and
 * getMessagesToGame reads what native code sent to the game.
 */
public class EgretNativeAndroid {
    private static EgretNativeAndroid lastStarted;

    /**
     * Nothing in the stub reads these settings, while the engine applies them when initialize
     * starts the game.
     */
    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, NativeInterface> interfaces = new HashMap<>();
    private final Map<String, List<String>> messagesToGame = new HashMap<>();
    private String url;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    /**
     * A native function the game's script can call by name.
     */
    public interface NativeInterface {
        void callback(String message);
    }

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean initialize(String url) {
        this.url = url;
        TextView gameView = new TextView(rootFrameLayout.getContext());
        gameView.setText("game: " + url);
        rootFrameLayout.addView(gameView);
        lastStarted = this;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, NativeInterface callback) {
        interfaces.put(name, callback);
    }

    /**
     * This stub only queues the message for getMessagesToGame, while the engine passes it to the
     * game script's callback added under name.
     */
    public void callExternalInterface(String name, String message) {
        getMessagesToGame(name).add(message);
    }

    public static EgretNativeAndroid getLastStarted() {
        return lastStarted;
    }

    public String getUrl() {
        return url;
    }

    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public List<String> getMessagesToGame(String name) {
        if (!messagesToGame.containsKey(name)) {
            messagesToGame.put(name, new ArrayList<String>());
        }
        return messagesToGame.get(name);
    }
}
