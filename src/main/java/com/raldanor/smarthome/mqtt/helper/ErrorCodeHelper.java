/*
 * Lazily created singleton mapping every ErrorCode constant to a fixed description, all filled
 * once in the private constructor.
 */
package com.raldanor.smarthome.mqtt.helper;

import android.util.SparseArray;

public class ErrorCodeHelper {
	/**
	 * 80 is only the initial capacity; six entries are stored.
	 */
	private final SparseArray<String> mErrorCodes = new SparseArray<String>(80);
	private static volatile   ErrorCodeHelper instance;

	public static ErrorCodeHelper getInstance() {
		if (instance == null) {
			synchronized (ErrorCodeHelper.class) {
				if (instance == null) {
					instance = new ErrorCodeHelper();
				}
			}
		}
		return instance;
	}

	private ErrorCodeHelper() {
		mErrorCodes.put(ErrorCode.API_REQUEST_ERROR_REGISTER, "接口调用错误, 请在checkRegisterCode成功之后调用此接口");
		mErrorCodes.put(ErrorCode.API_REQUEST_ERROR_RESET_PASSWORD, "接口调用错误, 请在checkForgetThePasswordCode成功之后调用此接口");
		mErrorCodes.put(ErrorCode.API_REQUEST_ERROR_NOT_LOGIN, "接口调用错误, 请在登录成功之后调用此接口");
		mErrorCodes.put(ErrorCode.MQTT_SUBSCRIBE_FAILURE, "MQTT subscribe failure");
		mErrorCodes.put(ErrorCode.MQTT_PUBLISH_FAILURE, "MQTT publish failure");
		mErrorCodes.put(ErrorCode.TIME_OUT, "TIME OUT");
	}

	public String getStatusDesc(int code) {
		// Unknown codes get a fixed fallback text instead of null: 20001 gives MQTT subscribe
		// failure, while 12345 gives the fallback.
		return mErrorCodes.get(code) == null ? "ErrorCode未定义" : mErrorCodes.get(code);
	}
}
