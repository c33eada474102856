package com.raldanor.smarthome.callback;

import com.raldanor.smarthome.mqtt.model.LinkSwitch;

import java.util.List;

/**
 * 联动开关列表回调
 */
public interface LinkSwitchCallback extends Callback<List<LinkSwitch>> {
}
