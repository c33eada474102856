package com.raldanor.smarthome.callback;

import com.raldanor.smarthome.mqtt.model.Gateway;

import java.util.List;

/**
 * 网关列表回调
 */
public interface GatewayCallback extends Callback<List<Gateway>> {
}
