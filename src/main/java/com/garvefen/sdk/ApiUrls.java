/*
 * Builds backend URLs by appending fixed paths to a host read once from a system property.
 */
package com.garvefen.sdk;

public class ApiUrls {
    private static final String host = System.getProperty("garvefen.api.host", "https://sdk-backend.example/");

    public static String getConfigUrl() {
        return host + "ad/getConfig";
    }

    public static String update() {
        return host + "app/resources/update";
    }
}
