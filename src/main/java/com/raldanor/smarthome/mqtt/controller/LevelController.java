/*
 * Writes the level into the device's StatusLevel status, then sends that status with the device's
 * gateway and id via DeviceManager.controlDevice, which answers the callback.
 */
package com.raldanor.smarthome.mqtt.controller;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.DeviceControl;
import com.raldanor.smarthome.mqtt.model.device.StatusLevel;

public class LevelController {
    /** 调节等级 */
    public static void setLevel(Device device, int level, final StringCallback callback) {
        Device.Status status = device.getStatus();
        if (status instanceof StatusLevel) {
            ((StatusLevel) status).setLevel(level);
        } else {
            // Thrown before anything is sent; the level value itself is not range-checked here.
            throw new UnsupportedOperationException("当前设备不支持此操作");
        }

        DeviceManager.controlDevice(new DeviceControl(new DeviceControl.DeviceBean<>(status, device.gateway, device.id)), callback);
    }
}
