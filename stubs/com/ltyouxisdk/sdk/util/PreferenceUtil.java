package com.ltyouxisdk.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the game SDK's preference store: the app's SharedPreferences, opened with the
 * application context that the app's start hands to init.
 */
public class PreferenceUtil {
    private static PreferenceUtil instance;
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("ltyouxisdk", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceUtil(context.getApplicationContext());
    }

    public static PreferenceUtil getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
