/*
 * Drives the whole ad path under Robolectric. The app starts with a chosen network, the game sends
 * state messages through the engine's call-native interface, and the test taps the ad's own views.
 * The events the engine receives are then checked in order. Tests cover each format on TopOn and
 * on TT, plus banner closing, empty code ids, splash clicks, the clipboard and the loading view.
 * The back end is reset before every test so settings do not leak between them.
 */
package com.garvefen.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.garvefen.sdk.AdSdkUtils;
import com.garvefen.sdk.SdkManager;
import com.lm.hcmm.MainActivity;
import com.lm.hcmm.R;
import com.lm.hcmm.TestApp;
import com.ltyouxisdk.sdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity activity;
    private EgretNativeAndroid game;

    @Before
    public void setUp() throws Exception {
        TestApp.resetBackend();
    }

    /**
     * Starts the app on one network and waits for the engine; hide_logo then clears the loading
     * view, as the game itself would.
     */
    private void startGame(String adName) throws Exception {
        TestApp.setAdNetwork(adName);
        activity = TestApp.start();
        game = TestApp.awaitGame();
        send("hide_logo", "{}");
    }

    private void send(String state, String data) throws Exception {
        // Example: send(S, "{}") passes {"state":"S","data":{}}; the data is inserted raw, so it
        // must already be JSON.
        game.callFromGame(AdSdkUtils.METHOD_CALL_NATIVE, "{\"state\":\"" + state + "\",\"data\":" + data + "}");
        TestApp.idleUntil(() -> true);
    }

    private void ad(String state, String codeId) throws Exception {
        // The ad's type mirrors its state, and userId is always u7, which assertEvents checks.
        send(state, "{\"codeId\":\"" + codeId + "\",\"userId\":\"u7\",\"type\":\"" + state + "\"}");
    }

    private List<Map<String, Object>> events() {
        List<Map<String, Object>> events = new ArrayList<>();
        // All messages the engine received on the send-to-JS interface, in order.
        for (String message : game.getMessagesToGame(AdSdkUtils.METHOD_SEND_TO_JS)) {
            events.add(GsonUtil.json2Map(message, String.class, Object.class));
        }
        return events;
    }

    private void assertEvents(String codeId, String... states) {
        List<Map<String, Object>> events = events();
        List<Object> received = new ArrayList<>();
        for (Map<String, Object> event : events) {
            received.add(event.get("state"));
            // Every event must carry this ad's codeId and userId, so an event from another ad
            // fails here.
            assertEquals(codeId, ((Map<?, ?>) event.get("data")).get("codeId"));
            assertEquals("u7", ((Map<?, ?>) event.get("data")).get("userId"));
        }
        // Checks exact order and count, not just presence.
        assertEquals(Arrays.asList(states), received);
    }

    private static long adRequests() {
        // Counts the ad_request reports, logged under the "adRepost" tag.
        return ShadowLog.getLogsForTag("adRepost").stream().filter(log -> log.msg.equals("state: ad_request")).count();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    private ViewGroup bannerContainer() {
        // The banner container is the second child of the engine's root, where startGame added it.
        return (ViewGroup) game.getRootFrameLayout().getChildAt(1);
    }

    private void assertBannerClosed() {
        assertEquals(View.GONE, bannerContainer().getVisibility());
        // Closed means both hidden and emptied.
        assertEquals(0, bannerContainer().getChildCount());
    }

    @Test
    public void topOnRewardedVideo() throws Exception {
        startGame(AdSdkUtils.TOP_ON);
        ad(AdSdkUtils.AD_VIDEO, "rv_1");
        TestApp.tap(activity, "AD");
        TestApp.tap(activity, "Close");
        // A click brings the download states before the close-time states; only the rewarded video
        // adds ad_reward_verify.
        assertEvents("rv_1", "ad_show", "ad_clicked", "download_active", "download_finished", "installed",
                "ad_time_over", "ad_reward_verify", "ad_close");
        // The ids the TopOn SDK reported are already in the ad by its first event.
        Map<?, ?> data = (Map<?, ?>) events().get(0).get("data");
        assertEquals("1", data.get("topOnFirmId"));
        assertEquals("standin_rv_1", data.get("networkPlacementId"));
    }

    @Test
    public void topOnInterstitialAndClosedAdReport() throws Exception {
        startGame(AdSdkUtils.TOP_ON);
        ad(AdSdkUtils.AD_MODULE, "it_1");
        TestApp.tap(activity, "AD");
        TestApp.tap(activity, "Close");
        // Unlike the rewarded video, no reward state comes before ad_close.
        assertEvents("it_1", "ad_show", "ad_clicked", "download_active", "download_finished", "installed",
                "ad_time_over", "ad_close");
        // The last SDKHelper log holds the closed-ad report as JSON, after an "adRepost " prefix.
        Map<String, Object> report = GsonUtil.json2Map(lastLog("SDKHelper").replace("adRepost ", ""), String.class, Object.class);
        // The report maps codeId to ad_poly_id, the network placement to ad_id, the firm id to
        // firm_id and the state to ad_type.
        assertEquals("it_1", report.get("ad_poly_id"));
        assertEquals("standin_it_1", report.get("ad_id"));
        assertEquals("1", report.get("firm_id"));
        assertEquals("ad_module", report.get("ad_type"));
    }

    @Test
    public void topOnFullScreenVideo() throws Exception {
        startGame(AdSdkUtils.TOP_ON);
        ad(AdSdkUtils.AD_NEW_MODULE, "fs_1");
        // Closed without a tap, so no click or download states appear.
        TestApp.tap(activity, "Close");
        assertEvents("fs_1", "ad_show", "ad_time_over", "ad_close");
    }

    @Test
    public void topOnBannerThenItsClose() throws Exception {
        startGame(AdSdkUtils.TOP_ON);
        ad(AdSdkUtils.AD_BANNER, "bn_1");
        TestApp.tap(activity, "AD");
        // A banner has no close-time states; it stays until the game closes it.
        assertEvents("bn_1", "ad_show", "ad_clicked", "download_active", "download_finished", "installed");
        assertEquals(View.VISIBLE, bannerContainer().getVisibility());
        send(AdSdkUtils.AD_BANNER_CLOSE, "{}");
        assertBannerClosed();
    }

    @Test
    public void ttRewardedVideo() throws Exception {
        startGame(AdSdkUtils.CHANNEL_NAME_1);
        long requests = adRequests();
        ad(AdSdkUtils.AD_VIDEO, "rv_2");
        // Exactly one ad_request report per TT request.
        assertEquals(requests + 1, adRequests());
        TestApp.tap(activity, "AD");
        TestApp.tap(activity, "Close");
        assertEvents("rv_2", "ad_show", "ad_clicked", "download_active", "download_finished", "installed",
                "ad_time_over", "ad_reward_verify", "ad_close");
    }

    @Test
    @Config(qualifiers = "land")
    public void ttVideoInLandscapeIsRequestedHorizontal() throws Exception {
        startGame(AdSdkUtils.CHANNEL_NAME_1);
        ad(AdSdkUtils.AD_VIDEO, "rv_3");
        // In a landscape configuration the TT load asks for horizontal orientation.
        assertEquals("load rv_3 orientation " + TTAdConstant.HORIZONTAL, lastLog("TTAdNative"));
    }

    @Test
    public void ttInteractionExpressAd() throws Exception {
        startGame(AdSdkUtils.CHANNEL_NAME_1);
        ad(AdSdkUtils.AD_MODULE, "it_2");
        TestApp.tap(activity, "AD");
        TestApp.tap(activity, "Close");
        // The TT express interstitial sends no ad_time_over, unlike the TopOn interstitial.
        assertEvents("it_2", "ad_show", "ad_clicked", "download_active", "download_finished", "installed",
                "ad_close");
    }

    @Test
    public void ttFullScreenVideo() throws Exception {
        startGame(AdSdkUtils.CHANNEL_NAME_1);
        ad(AdSdkUtils.AD_NEW_MODULE, "fs_2");
        TestApp.tap(activity, "AD");
        TestApp.tap(activity, "Close");
        assertEvents("fs_2", "ad_show", "ad_clicked", "download_active", "download_finished", "installed",
                "ad_time_over", "ad_close");
    }

    @Test
    public void ttBannerThenItsClose() throws Exception {
        startGame(AdSdkUtils.CHANNEL_NAME_1);
        ad(AdSdkUtils.AD_BANNER, "bn_2");
        TestApp.tap(activity, "AD");
        assertEvents("bn_2", "ad_show", "ad_clicked", "download_active", "download_finished", "installed");
        send(AdSdkUtils.AD_BANNER_CLOSE, "{}");
        assertBannerClosed();
    }

    @Test
    public void ttDislikeClosesAndHidesTheBanner() throws Exception {
        startGame(AdSdkUtils.CHANNEL_NAME_1);
        ad(AdSdkUtils.AD_BANNER, "bn_3");
        TestApp.tap(activity, "Dislike");
        // A dislike closes and empties the banner by itself, with no close message from the game.
        assertEvents("bn_3", "ad_show", "ad_close");
        assertBannerClosed();
    }

    @Test
    public void emptyCodeIdGivesTheSdksError() throws Exception {
        startGame(AdSdkUtils.TOP_ON);
        ad(AdSdkUtils.AD_VIDEO, "");
        Map<?, ?> data = (Map<?, ?>) events().get(0).get("data");
        assertEquals("ad_error", events().get(0).get("state"));
        // TopOn's code arrives as the string "3001"; TT's below arrives as 40004.0, because a JSON
        // number read into an Object map comes back as a Double.
        assertEquals("3001", data.get("code"));
        assertEquals("placement id is empty", data.get("message"));

        // The network is read per request, so switching it mid-test sends the next ad to TT.
        TestApp.setAdNetwork(AdSdkUtils.CHANNEL_NAME_1);
        ad(AdSdkUtils.AD_VIDEO, "");
        // The TT error is the second event, after TopOn's.
        data = (Map<?, ?>) events().get(1).get("data");
        assertEquals(40004.0, data.get("code"));
        assertEquals("code id is empty", data.get("message"));
        // AdTracker.reportAdError also logs the error text.
        assertEquals("reportAdError: code id is empty", lastLog("AdTracker"));
    }

    @Test
    public void splashClickOnEitherNetworkReachesTheGame() throws Exception {
        // Without an update answer the app does not start the game itself: the test starts it
        // after the click, as UpdateManager does once the update is done.
        TestApp.setting("update", null, null);
        // init clears the flag on each start, so each network's pass must set it with its own
        // click.
        for (String network : Arrays.asList(AdSdkUtils.TOP_ON, AdSdkUtils.CHANNEL_NAME_1)) {
            TestApp.setAdNetwork(network);
            activity = TestApp.start();
            TestApp.tap(activity, "AD");
            SdkManager.getInstance().showLogin();
            // The click reaches the game as a URL parameter.
            assertTrue(network, TestApp.awaitGame().getUrl().contains("&splashAdClicked=true&"));
        }
    }

    @Test
    public void gameCopiesTextAndHidesTheLoadingView() throws Exception {
        TestApp.setAdNetwork(AdSdkUtils.TOP_ON);
        activity = TestApp.start();
        game = TestApp.awaitGame();
        // The content field goes to the clipboard, and a toast confirms the copy.
        send(AdSdkUtils.COPY_TEXT, "{\"content\":\"invite 42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        send(AdSdkUtils.HIDE_LOGO, "{}");
        // hide_logo hides the loading view, which is the status text's grandparent.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.status_text).getParent().getParent()).getVisibility());
    }
}
