/*
 * Writes the value into the device's StatusValue status, then sends that status with the device's
 * gateway and id via DeviceManager.controlDevice, which answers the callback.
 */
package com.raldanor.smarthome.mqtt.controller;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.DeviceControl;
import com.raldanor.smarthome.mqtt.model.device.StatusValue;

public class ValueController {
    /** 设置数值 */
    public static void setValue(Device device, int value, final StringCallback callback) {
        Device.Status status = device.getStatus();
        if (status instanceof StatusValue) {
            ((StatusValue) status).setValue(value);
        } else {
            // Thrown before anything is sent; the value itself is not range-checked here.
            throw new UnsupportedOperationException("当前设备不支持此操作");
        }

        DeviceManager.controlDevice(new DeviceControl(new DeviceControl.DeviceBean<>(status, device.gateway, device.id)), callback);
    }
}
