package com.raldanor.smarthome.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldanor.smarthome.callback.Callback;

import java.util.List;

/**
 * Gson conversion to and from JSON. Nulls are left out; fields holding a Callback (a Request's)
 * are never written.
 */
public class GsonUtil {
    private static final Gson sGson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return Callback.class.isAssignableFrom(f.getDeclaredClass());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static <T> T fromJsonToBean(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    /**
     * @return a mutable list
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return sGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * @throws com.google.gson.JsonSyntaxException if json is malformed
     * @throws IllegalStateException               if json is no object
     */
    public static JsonObject toJsonObject(String json) {
        return sGson.fromJson(json, JsonObject.class);
    }
}
