package com.raldanor.smarthome.mqtt;

import com.raldanor.smarthome.mqtt.model.ReceivedMessage;

/**
 * 当手机收到订阅的主题，回调此接口，一般是网关主动推送的消息时回调此接口
 */
public interface IReceivedMessageListener {
	/**
	 * Called once for each message received on a subscribed topic.
	 */
	void onMessageReceived(ReceivedMessage msg);
}
