package com.raldanor.smarthome.callback;

import com.raldanor.smarthome.mqtt.model.Defense;

import java.util.List;

/**
 * 操作防区结果回调
 */
public interface DefenseCallback extends Callback<List<Defense>> {

}
