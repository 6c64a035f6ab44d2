/*
 * Holds the back end's update answer, filled by field name, which is why the fields keep the
 * answer's snake_case keys. Also derives where the new apk is saved.
 */
package com.garvefen.sdk.bean;

import android.content.Context;

import java.io.File;

/**
 * The back end's update answer.
 */
public class UpdateInfo {
    private String resources_cdn;
    private String api_host;
    private String wss_host;
    private boolean is_update;
    /**
     * Part of the apk's file name, so each version downloads to its own file.
     */
    private int resources_apk_version;
    private String resources_apk;
    private long apk_size;

    public String getResources_cdn() {
        return resources_cdn;
    }

    public String getApi_host() {
        return api_host;
    }

    public String getWss_host() {
        return wss_host;
    }

    public boolean isIs_update() {
        return is_update;
    }

    public int getResources_apk_version() {
        return resources_apk_version;
    }

    public String getResources_apk() {
        return resources_apk;
    }

    public long getApk_size() {
        return apk_size;
    }

    /**
     * The new apk's download place, in the app's external files under "apk/", which the
     * FileProvider shares for the install.
     */
    public File getApkFile(Context context) {
        // Example: resources_apk_version 12 gives <external files>/apk/update_12.apk.
        return new File(context.getExternalFilesDir("apk"), "update_" + resources_apk_version + ".apk");
    }
}
