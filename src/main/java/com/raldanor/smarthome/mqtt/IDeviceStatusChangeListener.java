package com.raldanor.smarthome.mqtt;

/**
 * 设备状态变化监听器,当设备状态变化时,回调此接口
 */

public interface IDeviceStatusChangeListener {
	/**
	 * The change arrives as a raw string, unparsed.
	 */
	void onDeviceStatusChange(String result);
}
