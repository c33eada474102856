package com.raldanor.smarthome.callback;

import com.raldanor.smarthome.mqtt.model.device.DeviceRecord;

import java.util.List;

/**
 * 获取设备记录列表
 */
public interface DeviceRecordCallback extends Callback<List<DeviceRecord>> {

}
