/*
 * Receives Paho client events for one connection handle. Incoming messages go to the connection
 * registered in Connections under that handle. A lost connection marks that connection
 * DISCONNECTED and starts a retry loop: connect is tried at once and then every five seconds until
 * the client reports connected, after which all stored subscriptions are re-subscribed.
 */
package com.raldanor.smarthome.mqtt;

import android.os.Handler;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.mqtt.model.Subscription;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Mqtt回调的Handler类，用于接收mqtt的回调.
 */
public class MqttCallbackHandler implements MqttCallback {
	private final        String   clientHandle;
	/**
	 * Static, so every instance posts to one Handler, bound to the Looper of the thread that first
	 * loads this class.
	 */
	private static final Handler  sHandler = new Handler();
	private              Runnable reconnect;
	private              Connection mConnection;

	public MqttCallbackHandler(String clientHandle) {
		reconnect = () -> reconnect();
		this.clientHandle = clientHandle;
	}

	@Override
	public void connectionLost(Throwable cause) {
		XLog.d("connectionLost() called with: cause = [" + cause + "]: ");
		// mConnection is set only here, so reconnect and its queued retries depend on a connection
		// loss having happened first.
		mConnection = Connections.getInstance().getConnection(clientHandle);
		mConnection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
		reconnect();
	}

	private void reconnect() {
		if (!mConnection.getClient().isConnected()) {
			try {
				mConnection.getClient().connect(mConnection.getConnectionOptions());
			} catch (MqttException e) {
				XLog.e("Reconnect failed: " + e);
			}
			XLog.d("尝试重连!");
			// The retry is queued whether or not connect threw, so each pass re-checks isConnected
			// before trying again.
			sHandler.postDelayed(reconnect, 5000);
		} else {
			XLog.d("reconnect: 重新连接成功");
			for (final Subscription subscription : mConnection.getSubscriptions()) {
				XLog.i("Auto-subscribing to: " + subscription.getTopic() + "@ QoS: " + subscription.getQos());
				try {
					mConnection.getClient().subscribe(subscription.getTopic(), subscription.getQos());
				} catch (MqttException e) {
					XLog.e("Auto-subscribe failed: " + e);
				}
			}
			// Clears only this instance's pending retry; other instances share the handler.
			sHandler.removeCallbacks(reconnect);
		}
	}


	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		XLog.d(message.toString());
		Connection c = Connections.getInstance().getConnection(clientHandle);
		c.messageArrived(topic, message);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		XLog.d("deliveryComplete() called with: token = [" + token + "]: ");
	}

}
