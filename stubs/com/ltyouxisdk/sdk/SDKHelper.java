package com.ltyouxisdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ltyouxisdk.sdk.util.GsonUtil;

import java.util.Map;

/**
 * Plain stand-in for the game SDK's services that are not rebuilt here: the device identifier
 * service (none, as on a device without one), the report of a closed ad to the SDK's game server
 * (logged, not sent) and the sign-in (signs in at once and calls back).
 */
public class SDKHelper {
    private static final String TAG = "SDKHelper";

    public interface LoginListener {
        void onLoginSuccess();
    }

    public static String getOaid() {
        return "";
    }

    public static void adRepost(Context context, Map<?, ?> params) {
        Log.d(TAG, "adRepost " + GsonUtil.bean2Json(params));
    }

    public static void login(Activity activity, LoginListener listener) {
        Log.d(TAG, "login: signed in");
        listener.onLoginSuccess();
    }
}
