/*
 * Turns Paho's asynchronous success and failure callbacks into connection bookkeeping, picking the
 * handler from the Action fixed at construction. Connect and disconnect outcomes set the status of
 * the Connection found in Connections under the handle read once in the constructor. A successful
 * connect also re-subscribes every stored subscription. A failed publish reports to, and drops,
 * the matching pending Request. Subscribe outcomes and publish success are only logged.
 */
package com.raldanor.smarthome.mqtt;

import com.elvishew.xlog.XLog;
import com.raldanor.smarthome.callback.Callback;
import com.raldanor.smarthome.mqtt.helper.ErrorCode;
import com.raldanor.smarthome.mqtt.helper.ErrorCodeHelper;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.Subscription;

import java.util.ListIterator;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 操作监听器，通过此类监听连接,断开,订阅，推送动作
 */
public class ActionListener implements IMqttActionListener {

	/**
	 * 执行动作
	 */
	public enum Action {
		CONNECT,
		DISCONNECT,
		SUBSCRIBE,
		PUBLISH
	}

	private final String    clientHandle;
	private final Action    action;
	private final Connection connection;

	public ActionListener(Action action, Connection connection) {
		this.action = action;
		this.connection = connection;
		clientHandle = connection.handle();
	}

	private void publishSuccess() {
		XLog.i("publishSuccess() called: ");
	}

	private void subscribeSuccess() {
		XLog.i("subscribeSuccess() called: ");
	}

	private void disconnectSuccess() {
		Connection c = Connections.getInstance().getConnection(clientHandle);
		c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
		XLog.i("disconnectSuccess() called: ");
	}

	private void connectSuccess() {
		Connection c = Connections.getInstance().getConnection(clientHandle);
		c.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
		XLog.i("connectSuccess() called: ");
		// Subscriptions come from the connection passed in, while the status above was set on the
		// one fetched by handle; a failed subscribe is logged and the loop moves on to the next
		// topic.
		for (final Subscription subscription : connection.getSubscriptions()) {
			XLog.i("Auto-subscribing to: " + subscription.getTopic() + "@ QoS: " + subscription.getQos());
			try {
				connection.getClient().subscribe(subscription.getTopic(), subscription.getQos());
			} catch (MqttException e) {
				XLog.e("Auto-subscribe failed: " + e);
			}
		}
	}

	private void publishFailure(IMqttToken asyncActionToken, Throwable exception) {
		Connection c = Connections.getInstance().getConnection(clientHandle);
		XLog.i("publishFailure() called with: exception = [" + exception + "]: ");
		// Expects the publish token's user context to be the Request that was sent; any other type
		// makes this cast throw.
		Request request = (Request) asyncActionToken.getUserContext();
		int code = ErrorCode.MQTT_PUBLISH_FAILURE;
		// Holds the list's own monitor while scanning, so other code changing this list needs the
		// same lock; removal goes through the iterator because removing from the list inside the
		// loop would throw ConcurrentModificationException.
		synchronized (c.getRequests()) {
			for (ListIterator<Request> iterator = c.getRequests().listIterator(); iterator.hasNext(); ) {
				Request storedRequest = iterator.next();
				// Every stored entry equal to the failed request is reported and removed, so
				// duplicates each get their own failure callback.
				if (storedRequest.equals(request)) {
					handleFailureCallback(code, storedRequest);
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Example: code 20000 reaches the callback with its mapped text, MQTT publish failure; a
	 * request without a callback is skipped silently.
	 */
	private void handleFailureCallback(int code, Request storedRequest) {
		Callback callback = storedRequest.getCallback();
		if (callback != null) {
			callback.onFailure(code, ErrorCodeHelper.getInstance().getStatusDesc(code));
		}
	}

	private void subscribeFailure(Throwable exception) {
		XLog.i("subscribeFailure() called with: exception = [" + exception + "]: ");
	}

	private void disconnectFailure(Throwable exception) {
		Connection c = Connections.getInstance().getConnection(clientHandle);
		// A failed disconnect still ends as DISCONNECTED, the same as a successful one.
		c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
		XLog.i("disconnectFailure() called with: exception = [" + exception + "]: ");
	}

	private void connectFailure(Throwable exception) {
		Connection c = Connections.getInstance().getConnection(clientHandle);
		c.changeConnectionStatus(Connection.ConnectionStatus.ERROR);
		XLog.i("connectFailure() called with: exception = [" + exception + "]: ");
	}

	@Override
	public void onSuccess(IMqttToken asyncActionToken) {
		switch (action) {
			case CONNECT:
				connectSuccess();
				break;
			case DISCONNECT:
				disconnectSuccess();
				break;
			case SUBSCRIBE:
				subscribeSuccess();
				break;
			case PUBLISH:
				publishSuccess();
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		switch (action) {
			case CONNECT:
				connectFailure(exception);
				break;
			case DISCONNECT:
				disconnectFailure(exception);
				break;
			case SUBSCRIBE:
				subscribeFailure(exception);
				break;
			case PUBLISH:
				publishFailure(asyncActionToken, exception);
				break;
			default:
				break;
		}
	}
}
