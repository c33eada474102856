package com.raldanor.smarthome.juhao.model.event;

/**
 * 消息通知回调
 */

public class OnMessageReceiver {
}
