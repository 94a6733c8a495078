/*
 * Lazily created shared wrapper around one Gson instance for converting objects, maps and JSON
 * arrays.
 */
package com.evrolix.gamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class AwGsonUtils {
    private static AwGsonUtils instance;
    private final Gson mGson = new Gson();

    private AwGsonUtils() {
    }

    /**
     * synchronized keeps two first calls at once from creating two instances.
     */
    public static synchronized AwGsonUtils getInstance() {
        if (instance == null) {
            instance = new AwGsonUtils();
        }
        return instance;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return mGson.fromJson(json, typeOfT);
    }

    /**
     * json 数组转 List
     */
    public <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        // Builds the List type of clazz at runtime so elements parse as clazz instead of generic
        // maps.
        return mGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public String hashMapToJson(Map<String, String> map) {
        return mGson.toJson(map);
    }
}
