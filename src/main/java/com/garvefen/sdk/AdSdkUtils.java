/*
 * Static helpers for the SDK host: message and manifest meta-data key names, package and version
 * lookups, manifest meta-data reads, device identifiers and screen size, and request parameter
 * maps. buildBaseParams combines package, version and channel values with a time in seconds, and
 * buildDeviceParams gathers the OAID, Android ID, IMEI and MAC address from the private helpers.
 * The file, package-info, meta-data and identifier lookups catch exceptions and return fallback
 * values instead of throwing. The first-run consent flag lives in preferences, keyed by version
 * name. Shared mutable state is three public static flags that this class declares but never
 * reads.
 */
package com.garvefen.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.garvefen.sdk.bean.AdInfo;
import com.ltyouxisdk.sdk.SDKHelper;
import com.ltyouxisdk.sdk.util.ChannelUtils;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;

public class AdSdkUtils {
    /**
     * Within this class, FIRST_OPEN_AGREE serves only as a preference-key prefix and AD_CLOSE only
     * selects the state that reportAdState sends.
     */
    public static final String SYSTEM_SEND = "system_send";
    public static final String PAY = "pay";
    public static final String PAY_BACK = "pay_back";
    public static final String LOGIN = "login";
    public static final String LOGIN_BACK = "login_back";
    public static final String WECHAT_BIND = "wechat_bind";
    public static final String WECHAT_BIND_BACK = "wechat_bind_back";
    public static final String MAKE_SIGN = "make_sign";
    public static final String MAKE_SIGN_BACK = "make_sign_back";
    public static final String VIBRATOR = "vibrator";
    public static final String VIBRATOR_START = "vibrator_start";
    public static final String VIBRATOR_END = "vibrator_end";
    public static final String AD_REWARD_VERIFY = "ad_reward_verify";
    public static final String AD_CLOSE = "ad_close";
    public static final String AD_VIDEO = "ad_video";
    public static final String AD_SKIP = "ad_skip";
    public static final String TOP_ON = "topOn";
    public static final String WECHAT_SHARE = "wechat_share";
    public static final String WECHAT_SHARE_BACK = "wechat_share_back";
    public static final String QQ_SHARE = "qq_share";
    public static final String QQ_SHARE_BACK = "qq_share_back";
    public static final String COPY_TEXT = "copy_text";
    public static final String DOWNLOAD_FINISHED = "download_finished";
    public static final String DOWNLOAD_PAUSED = "download_paused";
    public static final String DOWNLOAD_ACTIVE = "download_active";
    public static final String DOWNLOAD_FAILED = "download_failed";
    public static final String INSTALLED = "installed";
    public static final String AD_REWARD = "ad_reward";
    public static final String AD_BANNER = "ad_banner";
    public static final String AD_BANNER_CLOSE = "ad_banner_close";
    public static final String SENSOR_ORIENTATION_START = "sensor_orientation_start";
    public static final String SENSOR_ORIENTATION_END = "sensor_orientation_end";
    public static final String SENSOR_ORIENTATION_BACK = "sensor_orientation_back";
    public static final String LOGOUT = "logout";
    public static final String LOGOUT_BACK = "logout_back";
    public static final String GAME_ACCOUNT = "game_account";
    public static final String SENSOR_ROTATION_ANGLE_START = "sensor_rotation_angle_start";
    public static final String SENSOR_ROTATION_ANGLE_END = "sensor_rotation_angle_end";
    public static final String SENSOR_ROTATION_ANGLE_BACK = "sensor_rotation_angle_back";
    public static final String SENSOR_GYRO_START = "sensor_gyro_start";
    public static final String SENSOR_GYRO_END = "sensor_gyro_end";
    public static final String SENSOR_GYRO_BACK = "sensor_gyro_back";
    public static final String SENSOR_MAGNETIC_FIELD_START = "sensor_magnetic_field_start";
    public static final String SENSOR_MAGNETIC_FIELD_END = "sensor_magnetic_field_end";
    public static final String SENSOR_MAGNETIC_FIELD_BACK = "sensor_magnetic_field_back";
    public static final String SENSOR_ACCELEROMETER_START = "sensor_accelerometer_start";
    public static final String SENSOR_ACCELEROMETER_END = "sensor_accelerometer_end";
    public static final String SENSOR_ACCELEROMETER_BACK = "sensor_accelerometer_back";
    public static final String AUDIO_ADD = "audio_add";
    public static final String AUDIO_SUB = "audio_sub";
    public static final String UPDATE_INFO = "update_info";
    public static final String APK_DOWNLOAD = "apk_download";
    public static final String APK_DOWNLOAD_PROGRESS_BACK = "apk_download_progress_back";
    public static final String FIRST_OPEN_AGREE = "first_open_agree";
    public static final String AD_NEW_MODULE = "ad_new_module";
    public static final String AD_TEST = "ad_test";
    public static final String AD_MODULE = "ad_module";
    public static final String AD_TIME_OVER = "ad_time_over";
    public static final String AD_ERROR = "ad_error";
    public static final String KEY_VOLUME_UP_BACK = "key_volume_up_back";
    public static final String KEY_VOLUME_DOWN_BACK = "key_volume_down_back";
    public static final String AD_CLICKED = "ad_clicked";
    public static final String AD_SHOW = "ad_show";
    /**
     * getUmengAppKey and isDebug pass their own string literals rather than UMENG_APPKEY_KEY and
     * LTSDK_DEBUG_KEY, so editing these constants does not change those two lookups.
     */
    public static final String AD_TT_APP_ID_KEY = "AD_TT_APP_ID";
    public static final String AD_GDT_APP_ID_KEY = "AD_GDT_APP_ID";
    public static final String AD_TOP_ON_APP_ID_KEY = "AD_TOP_ON_APP_ID";
    public static final String AD_TOP_ON_APP_KEY_KEY = "AD_TOP_ON_APP_KEY";
    public static final String LTSDK_DEBUG_KEY = "LTSDK_DEBUG";
    public static final String KEY_AD_NAME = "AD_NAME";
    public static final String UMENG_APPKEY_KEY = "UMENG_APPKEY";
    public static final String HIDE_LOGO = "hide_logo";
    public static final String QQ_APP_ID_KEY = "QQ_APP_ID";
    public static final String OPEN_WEB_VIEW = "open_web_view";
    public static final String OPEN_PACKAGE_NAME_APP = "open_package_name_app";
    public static final String QUERY_ALL_APPS = "query_all_apps";
    public static final String QUERY_ALL_APPS_BACK = "query_all_apps_back";
    public static final String QUERY_ALL_APPS_NUM = "query_all_apps_num";
    public static final String QUERY_ALL_APPS_NUM_BACK = "query_all_apps_num_back";

    public static final String KEY_STATE = "state";
    public static final String KEY_CODE = "code";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_KEY = "key";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";

    public static final String VALUE_ONE = "1";
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;

    public static final String METHOD_CALL_NATIVE = "callNative";
    public static final String METHOD_SEND_TO_JS = "sendToJS";
    /**
     * Substituted by getChannel when the channel reads exactly "0".
     */
    private static final String CHANNEL_DEFAULT = "jl";
    public static final String CHANNEL_NAME_1 = "穿山甲";
    public static final String CHANNEL_NAME_2 = "优量汇";
    public static final String TAG = "AdSdk";
    /**
     * Read once at class load from the system resources rather than from a given context; dpToPx
     * and pxToDp both use it.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    public static final int TIMEOUT_MS = 3000;
    public static boolean adReady;
    public static boolean sdkInitialized;
    public static boolean splashShowing;
    /**
     * installApk passes these request codes, so a result handler can tell the settings screen from
     * the installer.
     */
    public static final int REQUEST_INSTALL_APK = 10011;
    public static final int REQUEST_UNKNOWN_SOURCES = 10012;

    /**
     * Returns whatever was read before any failure, so a missing asset gives an empty string
     * rather than an exception.
     */
    public static String readAssetFile(Context context, String file) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            inputReader = new InputStreamReader(context.getAssets().open(file), "UTF-8");
            bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                // readLine drops line terminators, so a file containing "a", newline, "b" comes
                // back as "ab".
                builder.append(line);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int labelResId = info.applicationInfo.labelRes;
            // If the label is a literal string rather than a resource, labelRes is 0 and getString
            // throws; the catch below then applies.
            return context.getResources().getString(labelResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is the four-letter string "null", not a null reference, so callers must not
        // test for null.
        return "null";
    }

    public synchronized static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure reports version code 1.
            return 1;
        }
    }

    public synchronized static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    // 获取渠道
    public static String getChannel(Context context) {
        String channel = ChannelUtils.getSDKChannel(context);
        // Only an exact "0" maps to the default; any other value, including an empty string or
        // null, is returned unchanged.
        return !TextUtils.isEmpty(channel) && channel.equals("0") ? CHANNEL_DEFAULT : channel;
    }

    @SuppressLint("HardwareIds")
    private static String getDeviceId(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 23 to 28 the IMEI is read only if READ_PHONE_STATE is granted; below 23 it
            // is read directly; from API 29 up nothing is read, so the result is an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (tm != null) {
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imei = tm.getDeviceId();
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Exception ignored) {
        }
        return imei;
    }

    public static Map<String, Object> buildBaseParams(Context context) {
        Map<String, Object> baseParams = new HashMap<>();
        baseParams.put("package_code", context.getPackageName());
        baseParams.put("platform_code", "lt");
        baseParams.put("game_type", 2);
        // Seconds, not milliseconds: 12,345,678 ms becomes 12,345 by integer division.
        baseParams.put("time", System.currentTimeMillis() / 1000);
        baseParams.put("os", "1");
        // The key "version" gets the integer version code and "version_code" gets the version name
        // string.
        baseParams.put("version", getVersionCode(context));
        baseParams.put("version_code", getVersionName(context));
        baseParams.put("channel_id", getChannel(context));
        return baseParams;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Without a WindowManager the fresh DisplayMetrics stays at 0, so the result is 0.
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    public static Map<String, Object> buildDeviceParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        // Any of these four values can be an empty string when the identifier is unavailable or
        // blocked.
        params.put("oaid", SDKHelper.getOaid());
        params.put("androidid", getAndroidId(context));
        params.put("imei", getDeviceId(context));
        params.put("mac", getMacAddress());
        return params;
    }

    public static String getUmengAppKey(Context context) {
        return getMetaString(context, "UMENG_APPKEY");
    }

    public static int getMinScreenSize(Context context) {
        // Gives the short side whatever the orientation, for example 1080 for a 1080x2340 screen
        // in either rotation.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static boolean isFirstOpenAgree(Context context) {
        // The key includes the version name, for example "first_open_agree1.0", so each new
        // version name starts unagreed; when no value is saved, the debug meta-data flag is the
        // default, so debug builds count as agreed.
        return PreferenceUtil.getInstance().getBoolean(FIRST_OPEN_AGREE + getVersionName(context), isDebug(context));
    }

    public static boolean isDebug(Context context) {
        return getMetaBoolean(context, "LTSDK_DEBUG");
    }

    public static void setFirstOpenAgree(Context context) {
        PreferenceUtil.getInstance().saveBoolean(FIRST_OPEN_AGREE + getVersionName(context), true);
    }

    public static boolean getMetaBoolean(Context context, String key) {
        boolean value = false;
        try {
            // If the app has no meta-data bundle, metaData is null and the resulting exception
            // leaves the default of false.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getMetaInt(Context context, String key) {
        int value = 0;
        try {
            // A missing bundle leaves 0, and Bundle.getInt also gives 0 for an absent key, so 0
            // cannot be told apart from a real zero.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getMetaString(Context context, String key) {
        String value = "";
        try {
            // "" is returned only when the bundle itself is missing; for an absent key
            // Bundle.getString returns null.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void installApk(Activity context, File file) {
        Uri uriFromFile;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".FileProvider" and must match a provider
            // declared under that name, or getUriForFile throws.
            uriFromFile = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".FileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                // Without permission to install unknown apps, only the settings screen is opened
                // and the method returns without installing; the caller must call it again after
                // permission is granted.
                if (!hasInstallPermission) {
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    Intent intentP = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    context.startActivityForResult(intentP, REQUEST_UNKNOWN_SOURCES);
                    return;
                }
            }
        } else {
            uriFromFile = Uri.fromFile(file);
        }
        intent.setDataAndType(uriFromFile,
                "application/vnd.android.package-archive");
        context.startActivityForResult(intent, REQUEST_INSTALL_APK);
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest integer: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dp * DENSITY + 0.5f);
    }

    public static int pxToDp(float px) {
        // At density 2.75, 100 px gives 36.36 + 0.5, which truncates to 36; for negative input
        // truncation is toward zero, so the result is not rounded to nearest.
        return (int) (px / DENSITY + 0.5f);
    }

    private static String getMacAddress() {
        try {
            StringBuilder mac = new StringBuilder();
            // eth1 is tried before wlan0, and finding neither returns an empty string rather than
            // the fallback below.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon, for example 0x0A and
                // 0xFF give "0A:FF:", and the trailing colon is removed below.
                mac.append(String.format("%02X:", b));
            }
            if (mac.length() > 0) {
                mac.deleteCharAt(mac.length() - 1);
            }
            return mac.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Reached also when getHardwareAddress returns null, because iterating over the null
            // array throws.
            return "00:00:00:00:00:00";
        }
    }

    @SuppressLint({"HardwareIds"})
    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                // This one fixed value is returned as an empty string, just like a failed lookup.
                if ("9774d56d682e549c".equals(androidId)) {
                    return "";
                }
            }
        } catch (Exception ignored) {
        }
        return androidId;
    }

    public static void reportAdState(Context context, String state, AdInfo info) {
        try {

            Log.d("adRepost", "state: " + state);
            Log.d("adRepost", "info: " + GsonUtil.bean2Json(info));
            // Every state is logged, but only AD_CLOSE triggers a report; a null state throws here
            // and the catch hides it.
            if (state.equals(AD_CLOSE)) {
                HashMap params = new HashMap<>();
                params.put("ad_poly_id", info.getCodeId());// 广告位id
                params.put("ad_id", info.getNetworkPlacementId());// 三方广告id
                params.put("ad_type", info.getType());
                params.put("firm_id", info.getTopOnFirmId());
                Log.d("adRepost", "params: " + GsonUtil.bean2Json(params));
                SDKHelper.adRepost(context, params);
            }
        } catch (Exception ignored) {
        }
    }
}
