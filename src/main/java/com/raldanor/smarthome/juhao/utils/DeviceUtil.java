/*
 * Thin reader of Android Build fields and random UUIDs behind a lazily created singleton. The
 * Context passed in is not stored. The first getInstance call creates the instance, and later
 * calls return it whatever context they pass.
 */
package com.raldanor.smarthome.juhao.utils;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public final class DeviceUtil {

    private static DeviceUtil sDeviceUtil;

    private DeviceUtil(Context context) {
    }

    public static DeviceUtil getInstance(Context context) {
        // The check-then-create has no locking, so concurrent first calls may each construct an
        // instance.
        if (sDeviceUtil == null) {
            sDeviceUtil = new DeviceUtil(context);
        }
        return sDeviceUtil;
    }

    /**
     * 获取UUID
     *
     * @return
     */
    public String getUUID() {
        // Returns a new random value on every call, so it is not a stable device identifier.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 手机型号
     *
     * @return
     */
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取SDK的版本号
     *
     * @return
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机Android 版本（4.4.2）
     *
     * @return
     */
    public String getUserVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取硬件信息
     *
     * @return
     */
    public String getHardware() {
        return Build.HARDWARE;
    }
}
