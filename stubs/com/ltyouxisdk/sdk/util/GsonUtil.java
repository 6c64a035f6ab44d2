package com.ltyouxisdk.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for the game SDK's JSON helper: hands on to Gson.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    public static <T> T json2Bean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <K, V> Map<K, V> json2Map(String json, Class<K> keyClass, Class<V> valueClass) {
        return gson.fromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
    }
}
