/*
 * Connects the AnyThink (TopOn) ad SDK to an Egret game. The load methods create a splash,
 * rewarded video, interstitial or banner ad for the configured placement and register this object
 * as its listener. The SDK callbacks then show the ad once it is ready and forward each lifecycle
 * step to the game. Most callbacks first copy the serving network's ids into the shared AdInfo
 * through recordAdInfo, then call reportEventData. That method hides the loading overlay, reports
 * the state and sends a {state, data} map through the base handler. A format's load method must
 * run first, because its show paths skip when its field is still null.
 */
package com.garvefen.sdk.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.garvefen.sdk.AdSdkUtils;
import com.garvefen.sdk.SdkManager;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.helper.ActivityHelper;
import com.garvefen.sdk.update.BaseAdHandler;
import com.ltyouxisdk.sdk.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Each field holds the most recently loaded ad of its format, so calling the same load method
 * again replaces the earlier ad object.
 */
public class TopOnAdListener extends BaseAdHandler implements ATSplashAdListener, ATRewardVideoListener, ATInterstitialListener, ATBannerListener {
    private static final String TAG = "TopOnADListener";
    /**
     * Used to construct every ad, to show interstitial and rewarded ads, and to hide the loading
     * overlay on each reported event.
     */
    private final Activity activity;
    /**
     * Shared by every format: recordAdInfo writes network ids into it, and reportEventData
     * serializes all of its properties into each event sent to the game.
     */
    private final AdInfo adInfo;

    // 开屏广告组件
    private FrameLayout splashContainer;
    /**
     * Set by loadSplashAd; onAdLoaded shows it only when both this and splashContainer are set.
     */
    private ATSplashAd splashAd;

    // 激励视频组件
    private ATRewardVideoAd rewardVideoAd;

    // 插屏广告
    private ATInterstitial interstitialAd;

    //横幅广告
    private ATBannerView bannerView;
    /**
     * Kept by loadBannerAd so that onBannerLoaded can attach the banner view here and
     * onBannerClose can empty and hide it.
     */
    private FrameLayout bannerContainer;

    /**
     * The ad argument must not be null, because its toString() is logged. The loading overlay
     * appears only when a game bridge exists and the ad asks for it; the first reported event
     * hides it again.
     */
    public TopOnAdListener(Activity activity, EgretNativeAndroid egretNativeAndroid, AdInfo ad) {
        super(egretNativeAndroid);
        Log.d(TAG, "TopOnADListener()");
        Log.d(TAG, "TopOnADListener()" + ATSDK.getSDKVersionName());
        Log.d(TAG, "mAdInfo" + ad.toString());
        this.activity = activity;
        adInfo = ad;

        if (egretNativeAndroid != null && ad.isLoadingFlag()) ActivityHelper.showLoading(activity);
    }

    /**
     * Only acts when a container exists and is not already GONE, so a repeated close does nothing.
     * Removing the views detaches the banner so that a later load can add it again.
     */
    private void hideBannerContainer() {
        if (bannerContainer != null && bannerContainer.getVisibility() != View.GONE) {
            bannerContainer.setVisibility(View.GONE);
            bannerContainer.removeAllViews();
        }
    }

    @Override
    public void reportEvent(@NonNull String state) {
        // The empty map still goes out with the AdInfo properties merged in by reportEventData.
        reportEventData(state, new HashMap());
    }

    public void loadSplashAd(FrameLayout adcontainer) {
        Log.d(TAG, "loadSplashAd()");
        // Stored before loading because the load callback, onAdLoaded, reads the container to show
        // the splash.
        splashContainer = adcontainer;
        splashAd = new ATSplashAd(activity, adInfo.getCodeId(), null, this);
        splashAd.loadAd();
    }


    /**
     * Passes user_id and user_custom_data from AdInfo as local extras, and attaches a download
     * listener bound to the game bridge. The ad is shown from onRewardedVideoAdLoaded, not here.
     */
    public void loadRewardVideoAd() {
        Log.d(TAG, "loadRewardVideoAd()");

        rewardVideoAd = new ATRewardVideoAd(activity, adInfo.getCodeId());
        rewardVideoAd.setAdListener(this);

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", adInfo.getUserId());
        localMap.put("user_custom_data", adInfo.getMediaExtra());
        rewardVideoAd.setLocalExtra(localMap);
        rewardVideoAd.setAdDownloadListener(new DownloadListener(nativeAndroid, adInfo));

        rewardVideoAd.load();
    }

    /**
     * Only writes a log line. The splash end paths call it: dismiss, load timeout, a timed-out
     * load and no-ad errors.
     */
    public void jumpToMainActivity() {
        Log.d(TAG, "mainActivity()");
    }

    /**
     * Splash click. SdkManager is notified before the game receives ad_clicked.
     */
    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        Log.d(TAG, "onAdClick()");
        recordAdInfo(atAdInfo);
        SdkManager.getInstance().onSplashAdClicked();
        reportEvent("ad_clicked");
    }

    /**
     * Splash dismissal reports ad_close and then takes the same end path as a failed splash.
     */
    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
        Log.d(TAG, "onAdSkip()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_close");
        jumpToMainActivity();
    }

    @Override
    public void onAdLoadTimeout() {
        Log.d(TAG, "onAdLoadTimeout()");
        jumpToMainActivity();
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.d(TAG, "onAdLoaded()");
        if (isTimeout) {
            jumpToMainActivity();
            return;
        }
        if (splashAd != null && splashContainer != null) {
            splashAd.show(activity, splashContainer);
        }
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        Log.d(TAG, "onAdShow()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_show");
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
        Log.d(TAG, "onBannerAutoRefreshFail()");

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getCode());
        data.put("message",adError.getPlatformMSG());
        reportEventData("ad_error", data);
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerAutoRefreshed()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_show");
    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerClicked()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_clicked");
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerClose()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_close");
        hideBannerContainer();
    }

    @Override
    public void onBannerFailed(AdError adError) {
        Log.d(TAG, "onBannerFailed()\n" + adError.toString());

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getCode());
        data.put("message", adError.getPlatformMSG());
        reportEventData("ad_error", data);
    }

    @Override
    public void onBannerLoaded() {
        Log.d(TAG, "onBannerLoaded()");
        if (bannerContainer != null && bannerView != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView);
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerShow()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_show");
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        Log.d(TAG, "onInterstitialAdClicked()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_clicked");
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        Log.d(TAG, "onInterstitialAdClose()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_close");
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        Log.d(TAG, "onInterstitialAdLoadFail()\n" + adError.toString());

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getCode());
        data.put("message", adError.getPlatformMSG());
        reportEventData("ad_error", data);

    }

    @Override
    public void onInterstitialAdLoaded() {
        Log.d(TAG, "onInterstitialAdLoaded()");
        if (interstitialAd != null) {
            if (interstitialAd.isAdReady()) {
                interstitialAd.show(activity);
            } else {
                interstitialAd.load();
            }
        }
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        Log.d(TAG, "onInterstitialAdShow()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_show");
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
        Log.d(TAG, "onInterstitialAdVideoEnd()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_time_over");
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        Log.d(TAG, "onInterstitialAdVideoError()");

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getCode());
        data.put("message", adError.getPlatformMSG());
        reportEventData("ad_error", data);
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        Log.d(TAG, "onInterstitialAdVideoStart()");
        recordAdInfo(atAdInfo);
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.d(TAG, "onNoAdError()");

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getCode());
        data.put("message", adError.getPlatformMSG());
        reportEventData("ad_error", data);
        jumpToMainActivity();
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        Log.d(TAG, "onReward()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_reward_verify");
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        Log.d(TAG, "onRewardedVideoAdClosed()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_close");
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        Log.d(TAG, "onRewardedVideoAdFailed()");

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getCode());
        data.put("message", adError.getPlatformMSG());
        reportEventData("ad_error", data);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "onRewardedVideoAdLoaded()");
        if (rewardVideoAd != null) {
            if (rewardVideoAd.isAdReady()) {
                rewardVideoAd.show(activity);
            } else {
                rewardVideoAd.load();
            }
        }
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
        Log.d(TAG, "onRewardedVideoAdPlayClicked()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_clicked");
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
        Log.d(TAG, "onRewardedVideoAdPlayEnd()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_time_over");
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
        Log.d(TAG, "onRewardedVideoAdPlayFailed()\n" + adError.toString());
        recordAdInfo(atAdInfo);

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", adError.getCode());
        data.put("message", adError.getPlatformMSG());
        reportEventData("ad_error", data);
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        Log.d(TAG, "onRewardedVideoAdPlayStart()");
        recordAdInfo(atAdInfo);
        reportEvent("ad_show");
    }

    /**
     * Hides the loading overlay first, whatever the state. The caller's data map is changed in
     * place. AdSdkUtils.reportAdState and the game both receive the same state.
     */
    private void reportEventData(@NonNull String state, HashMap<String, Object> data) {
        ActivityHelper.hideLoading(activity);
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        // AdInfo goes through JSON and back into a map. putAll then lets any AdInfo property with
        // the same key replace an entry already in data.
        if (adInfo != null)
            data.putAll(GsonUtil.json2Map(GsonUtil.bean2Json(adInfo), String.class, Object.class));
        map.put("data", data);
        AdSdkUtils.reportAdState(this.activity, state, this.adInfo);
        super.sendToGame(map);
    }

    public void loadInterstitialAd() {
        // Local extras carry the user id and custom data, plus a size when one is configured.
        Log.d(TAG, "loadModuleAd()");
        interstitialAd = new ATInterstitial(activity, adInfo.getCodeId());
        interstitialAd.setAdListener(this);
        interstitialAd.setAdDownloadListener(new DownloadListener(nativeAndroid, adInfo));
        int width;
        int height;
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", adInfo.getUserId());
        localMap.put("user_custom_data", adInfo.getMediaExtra());
        // The size is added only when both sizes are configured.
        if (adInfo.getWidth() != null && adInfo.getHeight() != null) {
            Log.d(TAG, "width,=" + adInfo.getWidth());
            Log.d(TAG, "height=" + adInfo.getHeight());
            width = AdSdkUtils.getMinScreenSize(activity);
            // Width is the smaller screen dimension, and height keeps the configured aspect ratio.
            // For example, a screen minimum of 1080 with a configured 600x400 gives 400*1080/600 =
            // 720. Multiplying before dividing keeps precision, and integer division truncates.
            // The configured width is the divisor, so it must be nonzero.
            height = (adInfo.getHeight() * width) / adInfo.getWidth();
            localMap.put("key_width", width);
            localMap.put("key_height", height);
        }
        interstitialAd.setLocalExtra(localMap);
        interstitialAd.load();
    }

    /**
     * Same setup as loadInterstitialAd but without size extras. It reuses the interstitialAd field
     * and its callbacks, so it replaces any interstitial held at the time.
     */
    public void loadFullScreenVideoAd() {
        Log.d(TAG, "loadFullScreenVideoAd()");
        interstitialAd = new ATInterstitial(activity, adInfo.getCodeId());
        interstitialAd.setAdListener(this);

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", adInfo.getUserId());
        localMap.put("user_custom_data", adInfo.getMediaExtra());
        interstitialAd.setLocalExtra(localMap);
        interstitialAd.setAdDownloadListener(new DownloadListener(nativeAndroid, adInfo));

        interstitialAd.load();
    }

    public void loadBannerAd(FrameLayout banner) {
        Log.d(TAG, "loadBannerExpressAd()");
        // Stored before loading because onBannerLoaded attaches the view to it.
        bannerContainer = banner;
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adInfo.getCodeId());
        int width;
        int height;
        FrameLayout.LayoutParams layoutParams;
        // The banner always spans the smaller screen dimension when a size is configured. For
        // example, 720 with a configured 640x100 gives 100*720/640 = 112.5, truncated to 112.
        // Without both sizes, the view wraps its content.
        width = AdSdkUtils.getMinScreenSize(activity);
        if (adInfo.getWidth() != null && adInfo.getHeight() != null) {
            Log.d(TAG, "width,=" + adInfo.getWidth());
            Log.d(TAG, "height=" + adInfo.getHeight());
            height = (adInfo.getHeight() * width) / adInfo.getWidth();
            layoutParams = new FrameLayout.LayoutParams(width, height);
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        bannerView.setLayoutParams(layoutParams);
        // The listener is set before loadAd so that the load callbacks reach this object.
        bannerView.setBannerAdListener(this);

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", adInfo.getUserId());
        localMap.put("user_custom_data", adInfo.getMediaExtra());
        bannerView.setLocalExtra(localMap);
        bannerView.setAdDownloadListener(new DownloadListener(nativeAndroid, adInfo));

        bannerView.loadAd();
    }

    /**
     * A null ATAdInfo leaves the ids unchanged. The numeric firm id is stored as a string. AdInfo
     * is shared, so later events carry the ids from the most recent callback of any format.
     */
    private void recordAdInfo(@Nullable ATAdInfo atAdInfo) {
        if (atAdInfo != null) {
            adInfo.setTopOnFirmId(String.valueOf(atAdInfo.getNetworkFirmId()));
            adInfo.setNetworkPlacementId(atAdInfo.getNetworkPlacementId());
        }
    }
}
