/*
 * Loads ads from the TTAdSdk network for an Egret game, shows each as soon as it loads, and turns
 * every ad callback into a state message for the game. A handler is built around one AdInfo. It
 * reports the request and may show a loading indicator, then one load method hands this object to
 * the SDK as listener. Each event goes through sendAdState, which hides the indicator, merges the
 * AdInfo fields into the payload, reports errors to AdTracker and passes the map to sendToGame.
 * Containers set on the handler are read by every later callback.
 */
package com.garvefen.sdk.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.garvefen.sdk.AdSdkUtils;
import com.garvefen.sdk.SdkManager;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.helper.ActivityHelper;
import com.garvefen.sdk.update.AdTracker;
import com.garvefen.sdk.update.BaseAdHandler;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;

import java.util.HashMap;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * One object serves as listener for splash, express (banner and interaction), full-screen video
 * and reward video ads. Each load method passes this instance as listener, so the ad's callbacks
 * see the containers set on it; only the splash and banner loads set one.
 */
public class TtAdHandler extends BaseAdHandler implements TTAdNative.SplashAdListener,
        TTSplashAd.AdInteractionListener,
        TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.ExpressAdInteractionListener,
        TTNativeExpressAd.AdInteractionListener,
        TTAdNative.FullScreenVideoAdListener,
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
        TTAdNative.RewardVideoAdListener,
        TTRewardVideoAd.RewardAdInteractionListener {
    private static final String TAG = "TTADListener";
    private final TTAdNative adNative;
    private final Activity activity;
    private final AdInfo adInfo;
    /**
     * Set only by loadSplashAd. While null, a loaded splash view is not attached and
     * openMainActivity runs instead.
     */
    private FrameLayout splashContainer;
    /**
     * Zero means not yet read. The getters fill these lazily, so a measured zero would be read
     * again on each call.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by loadBannerExpressAd or setBannerContainer and kept for the handler's life. While set,
     * express ads get a dislike callback, rendered views go into it, and any ad_close empties and
     * hides it.
     */
    private FrameLayout bannerContainer;

    /**
     * The request is reported first, then the loader is created for this activity. The loading
     * indicator is shown only with a game bridge and the AdInfo loading flag, and any later state
     * sent through sendAdState hides it again.
     */
    public TtAdHandler(Activity activity, EgretNativeAndroid nativeAndroid, AdInfo adInfo) {
        super(nativeAndroid);
        AdTracker.getInstance().reportAdRequest(activity, adInfo);
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        this.activity = activity;
        this.adInfo = adInfo;
        if (nativeAndroid != null) {
            if (adInfo.isLoadingFlag()) {
                ActivityHelper.showLoading(activity);
            }
        }
    }

    /**
     * Read once per handler, so a later rotation is not reflected in the sizes.
     */
    private int getScreenHeight() {
        if (screenHeight == 0) {
            screenHeight = AdSdkUtils.getScreenHeight(activity);
        }
        return screenHeight;
    }

    /**
     * Caches AdSdkUtils.getMinScreenSize, not a plain width. All size math below uses this value
     * as "width"; the orientation compares the screen's real width with its height.
     */
    private int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = AdSdkUtils.getMinScreenSize(activity);
        }
        return screenWidth;
    }

    public void loadFullScreenVideoAd() {
        Log.d(TAG, "loadFullScreenVideoAd()");
        LOG.d(TAG, "getScreenWidth:" + this.getScreenWidth());
        LOG.d(TAG, "getScreenHeight:" + this.getScreenHeight());
        // Orientation compares the real screen width with the height, not the cached minimum size.
        // For example, 1920 wide by 1080 high gives HORIZONTAL, and equal sides give VERTICAL.
        int orientation = AdSdkUtils.getScreenWidth(activity) > this.getScreenHeight() ?
                TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;
        AdSlot.Builder builder = createAdSlotBuilder(adInfo);
        builder.setOrientation(orientation);
        if (adInfo.getWidth() != null && adInfo.getHeight() != null) {
            // The height keeps the AdInfo aspect ratio at the cached width, multiplying before
            // dividing so integer division truncates once. Width 1080 with AdInfo 600x300 gives
            // 1080*300/600 = 540 px, and both values then go through pxToDp. An AdInfo width of 0
            // raises ArithmeticException here.
            int acceptedSizeHeight = getScreenWidth() * adInfo.getHeight() / adInfo.getWidth();
            builder.setExpressViewAcceptedSize(
                    AdSdkUtils.pxToDp(getScreenWidth()),
                    AdSdkUtils.pxToDp(acceptedSizeHeight));
        } else {
            LOG.d(TAG, "未传广告宽高 不使用setExpressViewAcceptedSize");
        }
        AdSlot adSlot = builder.build();
        // The ad is shown from onFullScreenVideoAdLoad, not here.
        adNative.loadFullScreenVideoAd(adSlot, this);
    }

    public void loadSplashAd(FrameLayout splashContainer) {
        this.splashContainer = splashContainer;
        Log.d(TAG, "loadSplashAd()");
        // This builds its own slot instead of using createAdSlotBuilder, so no user id, media
        // extra, deep-link flag or ad count is set. The image size is the cached minimum size by
        // the height, in pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getCodeId())
                .setImageAcceptedSize(getScreenWidth(), this.getScreenHeight())
                .build();
        // A load timeout of TIMEOUT_MS. If it expires, onTimeout reports ad_error with code 1.
        adNative.loadSplashAd(adSlot, this, AdSdkUtils.TIMEOUT_MS);
    }

    public void loadRewardVideoAd() {
        Log.d(TAG, "loadRewardVideoAd()");
        LOG.d(TAG, "getScreenWidth:" + this.getScreenWidth());
        LOG.d(TAG, "getScreenHeight:" + this.getScreenHeight());
        int orientation = AdSdkUtils.getScreenWidth(activity) > this.getScreenHeight() ?
                TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;

        AdSlot.Builder builder = createAdSlotBuilder(adInfo);
        builder.setOrientation(orientation);
        // No accepted size is set for reward video, even when AdInfo carries a width and height.
        AdSlot adSlot = builder.build();
        adNative.loadRewardVideoAd(adSlot, this);
    }

    /**
     * Only logs. Splash skip, time over and a splash view that cannot be attached all end here, so
     * none of them changes the screen.
     */
    public void openMainActivity() {
        Log.d(TAG, "mainActivity()");
    }

    @Override
    public void onAdDismiss() {
        Log.d(TAG, "onAdDismiss()");
        reportEvent("ad_close");
    }

    /**
     * Sent as ad_error with the SDK code and message. Because a message key is present,
     * sendAdState also passes it to AdTracker.reportAdError.
     */
    @Override
    public void onError(int code, String message) {
        Log.d(TAG, "onError()");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("message", message);
        sendAdState("ad_error", data);
    }

    @Override
    public void onTimeout() {
        Log.d(TAG, "onTimeout()");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", 1);
        data.put("message", "Timeout");
        sendAdState("ad_error", data);
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "onAdShow()");
        reportEvent("ad_show");
    }

    @Override
    public void onAdSkip() {
        Log.d(TAG, "onAdSkip()");
        reportEvent("ad_skip");
        openMainActivity();
    }

    @Override
    public void onAdTimeOver() {
        Log.d(TAG, "onAdTimeOver()");
        reportEvent("ad_time_over");
        openMainActivity();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        Log.d(TAG, "onNativeExpressAdLoad()");
        Log.d(TAG, "list.size()==" + list.size());

        // Every ad in the list is handled, though the slot asks for one. An empty list sends no
        // state, so a loading indicator stays up.
        for (TTNativeExpressAd ad : list) {
            // Render is requested before the express listener is attached below, and its result
            // arrives through onRenderSuccess or onRenderFail.
            ad.render();
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new AdDownloadListener(adInfo, nativeAndroid));
            }
            ad.setSlideIntervalTime(30 * 1000);
            ad.showInteractionExpressAd(activity);
            ad.setExpressInteractionListener(this);
            if (bannerContainer != null) {
                //设置关闭回调
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Log.d(TAG, "onItemClick()" + value);
                        onAdDismiss();

                    }

                    @Override
                    public void onShow() {
                        onAdDismiss();
                    }

                    @Override
                    public void onCancel() {
                        onAdDismiss();
                    }
                });
            }
        }
    }


    @Override
    public void onAdShow(View view, int type) {
        Log.d(TAG, "onAdShow(View view, int type)");
        reportEvent("ad_show");
    }

    /**
     * Runs SdkManager.onSplashAdClicked for every click delivered to this method, whichever ad
     * raised it, then sends ad_clicked.
     */
    @Override
    public void onAdClicked(View view, int type) {
        Log.d(TAG, "onAdClicked()");
        SdkManager.getInstance().onSplashAdClicked();
        reportEvent("ad_clicked");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.d(TAG, "onRenderSuccess() view不为空： " + (view != null));
        Log.d(TAG, "onRenderSuccess() width==" + width);
        Log.d(TAG, "onRenderSuccess() height==" + height);
        //返回view的宽高 单位 dp
        // Nothing is added when this instance has no container, which is the case for interaction
        // ads.
        if (bannerContainer != null && view != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            bannerContainer.removeAllViews();//如果之前存在先删除之前的
            bannerContainer.addView(view);
        }
    }

    /**
     * A render failure is sent as ad_error with the SDK code and message, and it reaches AdTracker
     * like a load error.
     */
    @Override
    public void onRenderFail(View view, String message, int code) {
        Log.d(TAG, "onRenderFail()");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("message", message);
        sendAdState("ad_error", data);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.d(TAG, "onFullScreenVideoAdLoad()");
        ad.setFullScreenVideoAdInteractionListener(this);
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new AdDownloadListener(adInfo, nativeAndroid));
        }
        //显示广告
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.d(TAG, "onFullScreenVideoCached()");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "onAdVideoBarClick()");
        reportEvent("ad_clicked");
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose()");
        reportEvent("ad_close");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Log.d(TAG, "onRewardVerify()");
        HashMap<String, Object> data = new HashMap<>();
        data.put("rewardVerify", rewardVerify);
        data.put("rewardAmount", rewardAmount);
        data.put("rewardName", rewardName);
        data.put("errorCode", errorCode);
        data.put("errorMsg", errorMsg);
        data.put("message", errorMsg);
        sendAdState("ad_reward_verify", data);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.d(TAG, "onRewardVideoAdLoad()");
        ad.setRewardAdInteractionListener(this);
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new AdDownloadListener(adInfo, nativeAndroid));
        }
        ad.showRewardVideoAd(activity);
    }

    @Override
    public void onRewardVideoCached() {
        Log.d(TAG, "onRewardVideoCached()");
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        Log.d(TAG, "onSplashAdLoad()");
        ad.setSplashInteractionListener(this);
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Unlike the other ad types, the splash download listener gets no game bridge.
            ad.setDownloadListener(new AdDownloadListener(adInfo, null));
        }
        View view = ad.getSplashView();
        // The view is attached only while a container is set and the activity is not finishing.
        // Otherwise the view is dropped and openMainActivity only logs, so no state is sent.
        if (splashContainer != null && !activity.isFinishing()) {
            splashContainer.setVisibility(View.VISIBLE);
            splashContainer.removeAllViews();//如果之前存在先删除之前的
            splashContainer.addView(view);
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onSkippedVideo() {
        Log.d(TAG, "onSkippedVideo()");
        reportEvent("ad_skip");
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete()");
        reportEvent("ad_time_over");
    }

    /**
     * Uses the fixed code 1, the same code onTimeout uses, so only the message tells the two
     * apart.
     */
    @Override
    public void onVideoError() {
        Log.d(TAG, "onVideoError()");
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", 1);
        data.put("message", "VideoError");
        sendAdState("ad_error", data);
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Log.d(TAG, "onFullScreenVideoCached(TTFullScreenVideoAd)");

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        Log.d(TAG, "onRewardVideoCached(TTRewardVideoAd)");
    }

    public void loadNativeExpressAd() {
        Log.d(TAG, "loadNativeExpressAd()");
        AdSlot.Builder builder = createAdSlotBuilder(adInfo);
        // Same aspect-ratio sizing as loadFullScreenVideoAd; no orientation is set.
        if (adInfo.getWidth() != null && adInfo.getHeight() != null) {
            int acceptedSizeHeight = getScreenWidth() * adInfo.getHeight() / adInfo.getWidth();
            builder.setExpressViewAcceptedSize(
                    AdSdkUtils.pxToDp(getScreenWidth()),
                    AdSdkUtils.pxToDp(acceptedSizeHeight));
        } else {
            LOG.d(TAG, "未传广告宽高 不使用setExpressViewAcceptedSize");
        }
        AdSlot adSlot = builder.build();
        // No banner container is set for this load, so no dislike callback is set and no view is
        // added to a container.
        adNative.loadInteractionExpressAd(adSlot, this);
    }

    /**
     * Callbacks read the container when they run, so this affects only later events. Setting it
     * before loadNativeExpressAd also gives interaction ads the dislike callback and a container
     * for their rendered view.
     */
    public void setBannerContainer(FrameLayout bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void loadBannerExpressAd(FrameLayout bannerContainer) {
        Log.d(TAG, "loadBannerExpressAd()");
        this.bannerContainer = bannerContainer;
        AdSlot.Builder builder = createAdSlotBuilder(adInfo);
        if (adInfo.getWidth() != null && adInfo.getHeight() != null) {
            int acceptedSizeHeight = getScreenWidth() * adInfo.getHeight() / adInfo.getWidth();
            builder.setExpressViewAcceptedSize(
                    AdSdkUtils.pxToDp(getScreenWidth()),
                    AdSdkUtils.pxToDp(acceptedSizeHeight));
        } else {
            LOG.d(TAG, "未传广告宽高 不使用setExpressViewAcceptedSize");
        }
        AdSlot adSlot = builder.build();
        // Callbacks see the bannerContainer set just above.
        adNative.loadBannerExpressAd(adSlot, this);
    }

    /**
     * Shared base for the full-screen, reward and express slots: one ad, deep links allowed, plus
     * the AdInfo user id and media extra. Callers add orientation or size.
     */
    private AdSlot.Builder createAdSlotBuilder(AdInfo adInfo) {
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(adInfo.getCodeId())
                .setSupportDeepLink(true)
                .setUserID(adInfo.getUserId())
                .setMediaExtra(adInfo.getMediaExtra())
                .setAdCount(1);
        return builder;
    }

    @Override
    public void reportEvent(@NonNull String name) {
        sendAdState(name, new HashMap<>());
        if (name.equals("ad_close")) {
            if (bannerContainer != null) {//banner关闭后需要关闭容器
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    private void sendAdState(@NonNull String name, HashMap<String, Object> data) {
        // Hidden first, on every state including show and click, so the constructor's indicator
        // lasts only until the first forwarded callback.
        ActivityHelper.hideLoading(activity);
        HashMap<String, Object> item = new HashMap<>();
        item.put("state", name);
        if (adInfo != null) {
            // AdInfo goes to JSON and back into a map merged with putAll, so an AdInfo field wins
            // over an event key of the same name.
            data.putAll(GsonUtil.json2Map(GsonUtil.bean2Json(adInfo), String.class, Object.class));
        }
        item.put("data", data);
        // Only ad_error states with a message key reach AdTracker. Every caller here puts a String
        // under message, so the cast holds.
        if (name.equals("ad_error") && adInfo != null && data.containsKey("message")) {
            String message = (String) data.get("message");
            AdTracker.getInstance().reportAdError(activity, adInfo, message);
        }
        // The game receives the state name and the data map together in one item.
        super.sendToGame(item);
    }
}
