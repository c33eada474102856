/*
 * Writes the on/off value into the device's StatusOnOff status, then sends that status with the
 * device's gateway and id via DeviceManager.controlDevice, which answers the callback.
 */
package com.raldanor.smarthome.mqtt.controller;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.mqtt.model.device.Device;
import com.raldanor.smarthome.mqtt.model.device.DeviceControl;
import com.raldanor.smarthome.mqtt.model.device.StatusOnOff;

public class OnOffController {
    /** 设备开关 */
    public static void setOnoff(Device device, int onoff, final StringCallback callback) {
        Device.Status status = device.getStatus();
        if (status instanceof StatusOnOff) {
            ((StatusOnOff) status).setOnoff(onoff);
        } else {
            // Thrown before anything is sent; the onoff value itself is not checked here.
            throw new UnsupportedOperationException("当前设备不支持此操作");
        }

        DeviceManager.controlDevice(new DeviceControl(new DeviceControl.DeviceBean<>(status, device.gateway, device.id)), callback);
    }
}
