/*
 * Forwards the Paho Android service's trace output into XLog, one line per call holding the tag,
 * message and any exception.
 */
package com.raldanor.smarthome.mqtt;

import com.elvishew.xlog.XLog;

import org.eclipse.paho.android.service.MqttTraceHandler;

public class MqttTraceCallback implements MqttTraceHandler {
	@Override
	public void traceDebug(String tag, String message) {
		XLog.d("traceDebug() called with: tag = [" + tag + "], message = [" + message + "]: ");
	}

	@Override
	public void traceError(String tag, String message) {
		// Errors and exceptions are logged at debug level, the same as plain debug traces.
		XLog.d("traceError() called with: tag = [" + tag + "], message = [" + message + "]: ");
	}

	@Override
	public void traceException(String tag, String message, Exception e) {
		XLog.d("traceException() called with: tag = [" + tag + "], message = [" + message + "], e = [" + e + "]: ");
	}
}
