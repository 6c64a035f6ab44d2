/*
 * Checks AdSdkUtils against the app's manifest under Robolectric: request params, device params,
 * the first-open agreement, manifest lookups, asset reading and dp/px rounding. The app's
 * PackageInfo is changed in place, so a test can switch the version name or meta-data and see the
 * helpers read the new value.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.provider.Settings;

import com.ltyouxisdk.sdk.util.PreferenceUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mutable package info; later calls through the package manager see changes made to it.
     */
    private final PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.lm.hcmm");

    @Test
    public void baseParamsCarryTheAppVersionChannelAndTimeInSeconds() {
        long before = System.currentTimeMillis() / 1000;
        Map<String, Object> params = AdSdkUtils.buildBaseParams(context);
        assertEquals("com.lm.hcmm", params.get("package_code"));
        assertEquals("lt", params.get("platform_code"));
        assertEquals(2, params.get("game_type"));
        assertEquals("1", params.get("os"));
        // Exact types are checked: version is the Integer 1, while version_code is the String
        // "1.0".
        assertEquals(1, params.get("version"));
        assertEquals("1.0", params.get("version_code"));
        assertEquals("jl", params.get("channel_id"));
        long time = (Long) params.get("time");
        // Time is in seconds and must fall between the readings taken before and after the call.
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
        // No keys beyond these eight.
        assertEquals(8, params.size());

        // Channel meta-data replaces the default "jl" on the next call.
        app.applicationInfo.metaData.putString("LTSDK_CHANNEL", "store7");
        assertEquals("store7", AdSdkUtils.buildBaseParams(context).get("channel_id"));
    }

    @Test
    public void deviceParamsReportTheAbsentAndroidIdAsEmpty() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // This id is reported as empty, while the other id below passes through unchanged.
        assertEquals("", AdSdkUtils.buildDeviceParams(context).get("androidid"));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1a9c0d2b7f4a36");
        assertEquals("5e1a9c0d2b7f4a36", AdSdkUtils.buildDeviceParams(context).get("androidid"));
    }

    @Test
    public void firstOpenAgreeIsKeptPerVersionNameAndDefaultsToDebug() {
        PreferenceUtil.init(context);
        // Fresh preferences: not agreed yet.
        assertFalse(AdSdkUtils.isFirstOpenAgree(context));
        AdSdkUtils.setFirstOpenAgree(context);
        assertTrue(AdSdkUtils.isFirstOpenAgree(context));

        // A new version name asks again, since the flag is stored per version name.
        app.versionName = "2.0";
        assertFalse(AdSdkUtils.isFirstOpenAgree(context));
        // Debug meta-data makes it count as agreed whatever is stored.
        app.applicationInfo.metaData.putBoolean(AdSdkUtils.LTSDK_DEBUG_KEY, true);
        assertTrue(AdSdkUtils.isFirstOpenAgree(context));
    }

    @Test
    public void manifestValues() {
        assertEquals(AdSdkUtils.TOP_ON, AdSdkUtils.getMetaString(context, AdSdkUtils.KEY_AD_NAME));
        // An absent string key gives null, and an absent boolean gives false.
        assertNull(AdSdkUtils.getMetaString(context, "ABSENT"));
        assertFalse(AdSdkUtils.getMetaBoolean(context, AdSdkUtils.LTSDK_DEBUG_KEY));
        assertEquals("hcmm", AdSdkUtils.getAppName(context));
        assertEquals("1.0", AdSdkUtils.getVersionName(context));
    }

    @Test
    public void assetFileLinesAreJoinedAndAMissingFileIsEmpty() throws Exception {
        // Lines are joined with no separator, so the expected page has its line breaks removed.
        String page = String.join("", Files.readAllLines(Paths.get("src/main/assets/game/index.html")));
        assertEquals(page, AdSdkUtils.readAssetFile(context, "game/index.html"));
        // A missing asset gives "" rather than an exception.
        assertEquals("", AdSdkUtils.readAssetFile(context, "game/absent.js"));
    }

    @Test
    public void dpAndPxRoundToNearestAtTheTestDensity() {
        // Density 1 makes dp and px equal, so only rounding shows: 2.5 rounds up to 3, and 2.49
        // rounds down to 2.
        assertEquals(1f, Resources.getSystem().getDisplayMetrics().density, 0f);
        assertEquals(10, AdSdkUtils.dpToPx(10));
        assertEquals(3, AdSdkUtils.pxToDp(2.5f));
        assertEquals(2, AdSdkUtils.pxToDp(2.49f));
    }
}
