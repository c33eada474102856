package com.raldanor.smarthome.callback;

import com.raldanor.smarthome.mqtt.model.device.Device;

import java.util.List;

/**
 * 获取设备列表
 */
public interface DeviceCallback extends Callback<List<Device>> {

}
