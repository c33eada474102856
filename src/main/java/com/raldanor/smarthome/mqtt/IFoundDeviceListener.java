package com.raldanor.smarthome.mqtt;

/**
 * 发现网关,回调此接口
 */

public interface IFoundDeviceListener {
	/**
	 * Gateways arrive as one JSON text, not parsed objects.
	 */
	void onFoundDevice(String gatewayListJson);
}
