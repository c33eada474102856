/*
 * Stores and reads boolean flags in one private SharedPreferences file, which every call looks up
 * again through MQTTManager's Context.
 */
package com.raldanor.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldanor.smarthome.manager.MQTTManager;

/**
 * Boolean preferences (the debug switches) in one SharedPreferences file. Needs MQTTManager to
 * hold its Context.
 */
public class SPUtils {
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    /**
     * Looked up on each call, so the Context is read only when a flag is used.
     */
    private SharedPreferences prefs() {
        return MQTTManager.getInstance().getContext().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // apply() writes to disk later, but getBoolean sees the new value at once.
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
