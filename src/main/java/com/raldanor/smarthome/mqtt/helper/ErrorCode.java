/*
 * Integer codes handed to Callback.onFailure: 1000x for API calls made before a required step
 * succeeded, 2000x for MQTT failures, 90001 for timeouts; ErrorCodeHelper maps each to text.
 */
package com.raldanor.smarthome.mqtt.helper;

public class ErrorCode {
	/** 接口调用错误 */
	public static final int API_REQUEST_ERROR_REGISTER                                  = 10001;
	public static final int API_REQUEST_ERROR_RESET_PASSWORD                            = 10002;
	public static final int API_REQUEST_ERROR_NOT_LOGIN                                 = 10003;

	public static final int MQTT_PUBLISH_FAILURE                                        = 20000;
	public static final int MQTT_SUBSCRIBE_FAILURE                                      = 20001;
	public static final int TIME_OUT		= 90001;
}
