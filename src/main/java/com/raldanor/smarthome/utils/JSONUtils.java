/*
 * Reads single values out of JSON text or parsed objects without throwing. Each String overload
 * parses through parse() and hands the result to its JSONObject overload, which checks for a null
 * object and a missing key first, then falls back to the given default when org.json cannot
 * produce the value.
 */
package com.raldanor.smarthome.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON getters over org.json. Each getter gives its default for a null or malformed object, a
 * missing key or a value of another type.
 */
public class JSONUtils {

    /**
     * Turning both null and malformed text into null lets every String overload end at its default
     * instead of throwing.
     */
    private static JSONObject parse(String json) {
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
        JSONObject object = parse(json);
        // optJSONObject gives null for a missing key or a non-object value, so both cases end at
        // defaultValue.
        JSONObject value = object == null ? null : object.optJSONObject(key);
        return value == null ? defaultValue : value;
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defaultValue) {
        JSONArray value = object == null ? null : object.optJSONArray(key);
        return value == null ? defaultValue : value;
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        // Returning early on a missing key keeps the common case from reaching the throwing
        // getter; the catch covers values getString rejects.
        if (object == null || !object.has(key)) return defaultValue;
        try {
            return object.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getString(String json, String key, String defaultValue) {
        return getString(parse(json), key, defaultValue);
    }

    public static int getInt(JSONObject object, String key, int defaultValue) {
        if (object == null || !object.has(key)) return defaultValue;
        try {
            // getInt accepts numbers and numeric text; anything it cannot convert lands in the
            // catch and gives defaultValue.
            return object.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getInt(String json, String key, int defaultValue) {
        return getInt(parse(json), key, defaultValue);
    }

    /**
     * Every value as its text; a null object gives an empty map.
     */
    public static Map<String, String> parseKeyAndValueToMap(JSONObject object) {
        // A HashMap, so the object's key order is not kept.
        Map<String, String> map = new HashMap<>();
        if (object == null) return map;
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
