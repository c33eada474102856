package com.raldanor.smarthome.juhao.model.event;

/**
 * 设备数据更新
 */
public class OnDeviceChange {
}
