/*
 * Runs the app's path from splash to game. loadSplashAd fetches a signed ad config and passes it
 * to the network named in the manifest. showLogin starts the engine once the player is signed in,
 * and onGameMessage then routes each message the game sends to an ad handler, the banner
 * container, the clipboard or the loading view. One shared instance holds the activity and
 * UpdateManager given to init, so init must run before any other call. Ad handlers are made fresh
 * for each request; only those made after the game starts get the engine, so only their events go
 * back to the game.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvefen.sdk.ad.TopOnAdListener;
import com.garvefen.sdk.ad.TtAdHandler;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.update.SignManager;
import com.garvefen.sdk.update.UpdateManager;
import com.ltyouxisdk.sdk.SDKHelper;
import com.ltyouxisdk.sdk.framework.okhttp.OkHttpUtils;
import com.ltyouxisdk.sdk.framework.okhttp.callback.JsonCallback;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;

import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Signs the player in, starts the game in the engine with the bridge between the game and the
 * ads, and shows the splash ad at the start.
 */
public class SdkManager {
    private static final String TAG = "SdkManager";
    /**
     * Eager single instance whose fields outlive one activity, which is why init overwrites them
     * on every start.
     */
    private static final SdkManager instance = new SdkManager();
    private Activity activity;
    private UpdateManager updateManager;
    /**
     * Set by a splash click and cleared only by init; the test shows it reaching the game's URL as
     * splashAdClicked=true.
     */
    private boolean splashAdClicked;
    /**
     * Made in startGame, where the game's messages also begin, so every banner state sent by the
     * game finds it set.
     */
    private FrameLayout bannerContainer;

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * A new start of the app.
     */
    public void init(Activity activity, UpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
        // Reset so that a click from an earlier start does not carry into this run's game.
        splashAdClicked = false;
    }

    /**
     * Asks the back end for the splash ad and shows it in the container.
     */
    public void loadSplashAd(final FrameLayout splashContainer) {
        Map<String, Object> params = AdSdkUtils.buildBaseParams(activity);
        // The sign covers the base params only, since it is computed before being added;
        // SignManager also skips the sign key, so re-signing gives the same value.
        params.put(AdSdkUtils.KEY_SIGN, SignManager.getInstance().sign(params));
        OkHttpUtils.get().url(ApiUrls.getConfigUrl()).params(params).build().execute(new JsonCallback<AdInfo>() {
            @Override
            public void onResponse(AdInfo adInfo) {
                // The network is read from the manifest when the answer arrives, not when the
                // request was sent.
                if (isTopOn()) {
                    // No engine exists yet, so this handler sends the game nothing.
                    new TopOnAdListener(activity, null, adInfo).loadSplashAd(splashContainer);
                } else {
                    new TtAdHandler(activity, null, adInfo).loadSplashAd(splashContainer);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // A failed config only logs, and no splash is shown.
                LOG.e(TAG, "loadSplashAd onError: code=" + code + " msg=" + errorMsg);
            }

            @Override
            protected boolean needShowLoading() {
                // Keeps this request from putting a loading indicator over the start-up view.
                return false;
            }
        });
    }

    public void showLogin() {
        SDKHelper.login(activity, new SDKHelper.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // The game starts only from a successful login.
                startGame();
            }
        });
    }

    private void startGame() {
        final EgretNativeAndroid nativeAndroid = new EgretNativeAndroid(activity);
        // Registered before updateManager.startGame so the bridge is already in place when the
        // game first calls native.
        nativeAndroid.setExternalInterface(AdSdkUtils.METHOD_CALL_NATIVE, new EgretNativeAndroid.NativeInterface() {
            @Override
            public void callback(String message) {
                onGameMessage(nativeAndroid, message);
            }
        });
        updateManager.startGame(nativeAndroid);

        // Added to the engine's root after it is set up, as its second child: full width, as tall
        // as the banner, pinned to the bottom.
        bannerContainer = new FrameLayout(activity);
        nativeAndroid.getRootFrameLayout().addView(bannerContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The game's message {"state": ..., "data": {...}}.
     */
    private void onGameMessage(EgretNativeAndroid nativeAndroid, String message) {
        LOG.d(TAG, "callNative: " + message);
        // Example: {"state":S,"data":{"content":"invite 42"}} gives state S and the data object
        // re-serialized as {"content":"invite 42"}.
        Map<String, Object> gameMessage = GsonUtil.json2Map(message, String.class, Object.class);
        // A missing state becomes the text "null", which falls to the default case and is ignored.
        String state = String.valueOf(gameMessage.get(AdSdkUtils.KEY_STATE));
        // The data is turned back into JSON text so each case can parse it into the type it needs.
        String data = GsonUtil.bean2Json(gameMessage.get(AdSdkUtils.KEY_DATA));
        switch (state) {
            case AdSdkUtils.AD_VIDEO:
            case AdSdkUtils.AD_MODULE:
            case AdSdkUtils.AD_NEW_MODULE:
            case AdSdkUtils.AD_BANNER:
                // All four ad states share one parse into AdInfo; loadAd picks the format from the
                // state.
                loadAd(nativeAndroid, state, GsonUtil.json2Bean(data, AdInfo.class));
                break;
            case AdSdkUtils.AD_BANNER_CLOSE:
                // Removes whatever banner is shown and collapses the container.
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                break;
            case AdSdkUtils.COPY_TEXT:
                // Only the "content" field is copied; a missing one becomes the text "null".
                updateManager.copyToClipboard(String.valueOf(GsonUtil.json2Map(data, String.class, Object.class).get("content")));
                break;
            case AdSdkUtils.HIDE_LOGO:
                updateManager.hideLoading();
                break;
            // Unknown states are ignored and get no reply.
            default:
                break;
        }
    }

    /**
     * A new handler per request, holding the engine so its events reach the game. Only the four ad
     * states reach this method, so the last branch of each network is the banner.
     */
    private void loadAd(EgretNativeAndroid nativeAndroid, String state, AdInfo adInfo) {
        if (isTopOn()) {
            TopOnAdListener topOn = new TopOnAdListener(activity, nativeAndroid, adInfo);
            if (state.equals(AdSdkUtils.AD_VIDEO)) {
                topOn.loadRewardVideoAd();
            } else if (state.equals(AdSdkUtils.AD_MODULE)) {
                // The same AD_MODULE state is an interstitial on TopOn but a native express ad on
                // TT.
                topOn.loadInterstitialAd();
            } else if (state.equals(AdSdkUtils.AD_NEW_MODULE)) {
                topOn.loadFullScreenVideoAd();
            } else {
                topOn.loadBannerAd(bannerContainer);
            }
        } else {
            TtAdHandler tt = new TtAdHandler(activity, nativeAndroid, adInfo);
            if (state.equals(AdSdkUtils.AD_VIDEO)) {
                tt.loadRewardVideoAd();
            } else if (state.equals(AdSdkUtils.AD_MODULE)) {
                tt.loadNativeExpressAd();
            } else if (state.equals(AdSdkUtils.AD_NEW_MODULE)) {
                tt.loadFullScreenVideoAd();
            } else {
                tt.loadBannerExpressAd(bannerContainer);
            }
        }
    }

    /**
     * The app's ad network, from the manifest's AD_NAME meta-data: TopOn, else TT.
     */
    private boolean isTopOn() {
        // Read on every call, so a meta-data change applies to the next request; any value other
        // than TOP_ON, or none at all, selects TT.
        return AdSdkUtils.TOP_ON.equals(AdSdkUtils.getMetaString(activity, AdSdkUtils.KEY_AD_NAME));
    }

    /**
     * A splash ad was clicked.
     */
    public void onSplashAdClicked() {
        splashAdClicked = true;
    }

    public boolean getSplashAdClicked() {
        return splashAdClicked;
    }

    /**
     * The link the app was opened with, "" when none.
     */
    public String getBrowserScheme() {
        // The intent of the activity given to init.
        Uri data = activity.getIntent().getData();
        return data == null ? "" : data.toString();
    }
}
